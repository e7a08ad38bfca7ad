/*
 * Room data-access object for the downloadCache table. add inserts or replaces a whole row, get
 * reads one row by id, and onProgress, onComplete and delete each run one prepared statement. Each
 * write runs in its own transaction, which is marked successful only after the statement
 * completes, so a failing write is rolled back by endTransaction in the finally block.
 */
package database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DownloadCacheDaoImpl implements DownloadCacheDao
{
    public final RoomDatabase database;

    public final DownloadCacheInsertionAdapter insertionAdapter;

    /**
     * The three shared statements differ only by kind: 0 deletes a row, 1 sets the offset, and 2
     * marks the row completed with its md5.
     */
    public final DownloadCacheStatement deleteStatement;

    public final DownloadCacheStatement updateOffsetStatement;

    public final DownloadCacheStatement updateStatusStatement;

    public DownloadCacheDaoImpl(RoomDatabase database)
    {
        this.database = database;

        insertionAdapter = new DownloadCacheInsertionAdapter(database);

        deleteStatement = new DownloadCacheStatement(database, 0);

        updateOffsetStatement = new DownloadCacheStatement(database, 1);

        updateStatusStatement = new DownloadCacheStatement(database, 2);
    }


    @Override
    public void add(DownloadCacheEntity entity)
    {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try
        {
            insertionAdapter.insert(entity);
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    @Override
    public DownloadCacheEntity get(String id)
    {
        // The second argument is the number of bind slots, here one for id.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM downloadCache WHERE id = ?", 1);
        query.bindString(1, id);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
            // When no row has this id, the method returns null instead of an entity.
            if (!cursor.moveToFirst()) return null;
            // Columns are looked up by name, so column order does not matter; completed is stored
            // as an integer, and any non-zero value reads as true.
            return new DownloadCacheEntity(
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "absolutePath")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "eTag")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "totalLength")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "offset")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "md5")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "completed")) != 0);
        }
        finally
        {
            // The cursor is closed before the query goes back to Room's shared query pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void onComplete(String id, String md5)
    {
        // Arguments bind in statement order, so md5 fills the first slot and id fills the WHERE
        // slot.
        update(updateStatusStatement, md5, id);
    }

    @Override
    public void onProgress(String id, long cur)
    {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateOffsetStatement.acquire();
        stmt.bindLong(1, cur);
        stmt.bindString(2, id);
        database.beginTransaction();
        try
        {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            // The statement goes back to its shared holder even when the update throws.
            updateOffsetStatement.release(stmt);
        }
    }

    @Override
    public int delete(String id)
    {
        return update(deleteStatement, id);
    }

    /**
     * Binds the strings in order and runs the statement in a transaction; returns the rows changed.
     */
    private int update(DownloadCacheStatement statement, String... args)
    {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = statement.acquire();
        // SQLite bind indexes start at 1, so args[0] binds to slot 1.
        for (int i = 0; i < args.length; i++) stmt.bindString(i + 1, args[i]);
        database.beginTransaction();
        try
        {
            final int rows = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return rows;
        }
        finally
        {
            database.endTransaction();
            statement.release(stmt);
        }
    }
}
