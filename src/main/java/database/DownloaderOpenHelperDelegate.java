/*
 * Supplies the Room open helper with the downloadCache schema. It creates and drops the table, and
 * checks on open that the table on disk matches the expected columns. It also forwards create,
 * open and destructive-migration events to the database's registered callbacks. onOpen stores the
 * opened connection on the database and starts its invalidation tracker before any open callback
 * runs.
 */
package database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

import mh.awesome.download.persistent.DownloaderRoomDatabase_Impl;

public final class DownloaderOpenHelperDelegate extends RoomOpenHelper.Delegate
{
    public final DownloaderRoomDatabase_Impl database;

    public DownloaderOpenHelperDelegate(final DownloaderRoomDatabase_Impl database)
    {
        // Schema version 1 is passed to the Room delegate base class.
        super(1);

        this.database = database;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase db)
    {
        // The column types and NOT NULL flags here must match those that onValidateSchema expects,
        // or opening fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `downloadCache` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, " +
                "`absolutePath` TEXT NOT NULL, `eTag` TEXT NOT NULL, `totalLength` INTEGER NOT NULL, " +
                "`offset` INTEGER NOT NULL, `md5` TEXT NOT NULL, " +
                "`completed` INTEGER NOT NULL, PRIMARY KEY(`id`))");

        // The master table holds a single row at id 42, whose identity hash Room compares with the
        // expected schema hash when the database opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY," +
                "identity_hash TEXT)");

        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)" +
                " VALUES(42, '4a6d06039f9e466c47e6a8b756ec6b53')");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS `downloadCache`");

        // Callbacks are dispatched only when the callback list is set, and each registered
        // callback is told of the destructive migration after the table is dropped.
        if (DownloaderRoomDatabase_Impl.dropCallbacks(database) != null)
        {
            for (int i = 0, size = DownloaderRoomDatabase_Impl.dropCallbacksForCount(database).size();
                 i < size; i++)
            {
                ((RoomDatabase.Callback) DownloaderRoomDatabase_Impl.dropCallbacksForDispatch(database)
                        .get(i))
                        .onDestructiveMigration(db);
            }
        }
    }

    @Override
    public final void onCreate(final SupportSQLiteDatabase db)
    {
        if (DownloaderRoomDatabase_Impl.createCallbacks(database) != null)
        {
            for (int i = 0, size = DownloaderRoomDatabase_Impl.createCallbacksForCount(database).size();
                 i < size; i++)
            {
                ((RoomDatabase.Callback) DownloaderRoomDatabase_Impl.createCallbacksForDispatch(database).get(i)).onCreate(db);
            }
        }
    }

    @Override
    public final void onOpen(final SupportSQLiteDatabase db)
    {
        DownloaderRoomDatabase_Impl.setDatabase(database, db);
        // The connection is stored first, so the invalidation tracker and the open callbacks work
        // on an initialised database.
        database.internalInitInvalidationTracker(db);

        if (DownloaderRoomDatabase_Impl.openCallbacks(database) != null)
        {
            for (int i = 0, size = DownloaderRoomDatabase_Impl.openCallbacksForCount(database)
                    .size(); i < size; i++)
            {
                ((RoomDatabase.Callback) DownloaderRoomDatabase_Impl.openCallbacksForDispatch(database).get(i)).onOpen(db);
            }
        }
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase db)
    {
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase db)
    {
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(
            final SupportSQLiteDatabase db)
    {
        // Expected column set: each column is NOT NULL, id alone has primary-key position 1, and
        // the rest have 0, which means they are not part of the key.
        final HashMap<String, TableInfo.Column> _columnsDownloadCache = new HashMap<>(8);
        _columnsDownloadCache.put("id", new TableInfo.Column("id", "TEXT", true, 1, null,
                TableInfo.CREATED_FROM_ENTITY));

        _columnsDownloadCache.put("url", new TableInfo.Column("url", "TEXT", true, 0, null,
                TableInfo.CREATED_FROM_ENTITY));

        _columnsDownloadCache.put("absolutePath", new TableInfo.Column("absolutePath",
                "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));

        _columnsDownloadCache.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0,
                null, TableInfo.CREATED_FROM_ENTITY));

        _columnsDownloadCache.put("totalLength", new TableInfo.Column("totalLength",
                "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));

        _columnsDownloadCache.put("offset", new TableInfo.Column("offset", "INTEGER", true,
                0, null, TableInfo.CREATED_FROM_ENTITY));

        _columnsDownloadCache.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null,
                TableInfo.CREATED_FROM_ENTITY));

        _columnsDownloadCache.put("completed", new TableInfo.Column("completed",
                "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));

        // The table has no foreign keys or indices, so both expected sets are empty; any extra
        // index on disk makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadCache =
                new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesDownloadCache = new HashSet<>(0);
        final TableInfo _infoDownloadCache = new TableInfo("downloadCache",
                _columnsDownloadCache, _foreignKeysDownloadCache, _indicesDownloadCache);

        // The live table description is read from the database and compared as a whole; a mismatch
        // returns an invalid result whose message shows the expected and found schemas.
        final TableInfo _existingDownloadCache = TableInfo.read(db, "downloadCache");
        if (!_infoDownloadCache.equals(_existingDownloadCache))
        {
            return new RoomOpenHelper.ValidationResult(false, "downloadCache" +
                    "(mh.awesome.download.persistent.DownloadCacheEntity).\n" +
                    " Expected:\n" + _infoDownloadCache + "\n" + " Found:\n" +
                    _existingDownloadCache);
        }

        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
