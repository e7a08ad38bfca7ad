package database;

import androidx.room.RoomDatabase;

/**
 * Holds one insert adapter and three shared statements, all bound to the same database.
 */
public final class DownloadCacheDaoImpl implements DownloadCacheDao
{
    public final RoomDatabase database;

    public final DownloadCacheInsertionAdapter insertionAdapter;

    public final DownloadCacheStatement deleteStatement;

    public final DownloadCacheStatement updateOffsetStatement;

    public final DownloadCacheStatement updateStatusStatement;

    public DownloadCacheDaoImpl(RoomDatabase database)
    {
        this.database = database;

        insertionAdapter = new DownloadCacheInsertionAdapter(database);

        deleteStatement = new DownloadCacheStatement(database, 0);

        updateOffsetStatement = new DownloadCacheStatement(database, 1);

        // Kind 2 reaches the default branch, which is the completion update.
        updateStatusStatement = new DownloadCacheStatement(database, 2);
    }

}
