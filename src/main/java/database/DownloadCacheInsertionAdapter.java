/*
 * Room insertion adapter that writes a whole DownloadCacheEntity as one downloadCache row, binding
 * its fields to the eight placeholders in column order.
 */
package database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DownloadCacheInsertionAdapter extends EntityInsertionAdapter
{
    public DownloadCacheInsertionAdapter(RoomDatabase database)
    {
        super(database);
    }

    @Override
    public final String createQuery()
    {
        // INSERT OR REPLACE makes a second add with an existing id overwrite that row rather than
        // fail on the primary key.
        return "INSERT OR REPLACE INTO `downloadCache` " +
                "(`id`,`url`,`absolutePath`,`eTag`,`totalLength`,`offset`,`md5`,`completed`)" +
                " VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void bind(SupportSQLiteStatement stmt, final Object object)
    {
        DownloadCacheEntity value = (DownloadCacheEntity) object;

        // Slot numbers follow the column list above, and a null string is bound as SQL NULL.
        if (value.id == null) stmt.bindNull(1);
        else stmt.bindString(1, value.id);

        if (value.url == null) stmt.bindNull(2);
        else stmt.bindString(2, value.url);

        if (value.absolutePath == null) stmt.bindNull(3);
        else stmt.bindString(3, value.absolutePath);

        if (value.eTag == null) stmt.bindNull(4);
        else stmt.bindString(4, value.eTag);

        stmt.bindLong(5, value.totalLength);

        stmt.bindLong(6, value.offset);

        if (value.md5 == null) stmt.bindNull(7);
        else stmt.bindString(7, value.md5);

        // The boolean is stored as 1 or 0, which the DAO reads back as non-zero for true.
        stmt.bindLong(8, value.completed ? 1L : 0L);
    }
}
