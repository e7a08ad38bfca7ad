/*
 * Implements WorkDao on Room, reading and writing rows of the liteWorkRequest SQLite table as
 * LiteWorkRequestEntity objects. The constructor builds one insertion adapter and five shared
 * statements against the given database, and every write method acquires its statement, binds
 * arguments, runs it inside its own transaction and releases it. The query method reads all rows
 * and maps each column back by name. Data-typed columns (tags, constraints, data) pass through
 * Converter as blobs, and booleans are stored as the integers 1 and 0. Every write method and the
 * query first assert that no suspending transaction is open on the calling thread.
 */
package mh.awesome.work.persistent;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mh.awesome.work.Data;

/**
 * Holds no state beyond the database and statement objects made in the constructor, so every read
 * reflects the table's current contents.
 */
public final class WorkDao_Impl implements WorkDao {
  /**
   * All statements, transactions and queries below run against this database, so the DAO is only
   * as usable as the database it was built with.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the single-row insert; insert() delegates to it inside a transaction.
   */
  private final EntityInsertionAdapter<LiteWorkRequestEntity> __insertionAdapterOfLiteWorkRequestEntity;

  /**
   * The shared statements below are each acquired before binding and released in a finally block,
   * so one compiled statement is reused across calls instead of being recompiled each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfSetWorkCount;

  private final SharedSQLiteStatement __preparedStmtOfSetRetryCount;

  private final SharedSQLiteStatement __preparedStmtOfSetLastWorkTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public WorkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiteWorkRequestEntity = new EntityInsertionAdapter<LiteWorkRequestEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that would break a table constraint is skipped without an
        // exception. An insert that clashes with an existing row therefore leaves that row
        // untouched instead of replacing it.
        return "INSERT OR IGNORE INTO `liteWorkRequest` (`id`,`uniqueName`,`tags`,`className`,`constraints`,`initialDelay`,`intervalDuration`,`shortestIntervalDuration`,`backoffPolicy`,`createdTime`,`expiredTime`,`maxPermits`,`initialPermits`,`reusableWorker`,`data`,`logTag`,`workCount`,`retryCount`,`customNextWorkTime`,`lastWorkTime`,`expedite`,`remainingPermits`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiteWorkRequestEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUniqueName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueName());
        }
        // Converter turns the tags Data into bytes, and a null result is stored as NULL so that
        // query() hands null back to Converter.fromByteArray.
        final byte[] _tmp = Converter.toByteArray(value.getTags());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, _tmp);
        }
        if (value.getClassName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClassName());
        }
        final byte[] _tmp_1 = Converter.toByteArray(value.getConstraints());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, _tmp_1);
        }
        stmt.bindLong(6, value.getInitialDelay());
        stmt.bindLong(7, value.getIntervalDuration());
        stmt.bindLong(8, value.getShortestIntervalDuration());
        if (value.getBackoffPolicy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBackoffPolicy());
        }
        stmt.bindLong(10, value.getCreatedTime());
        stmt.bindLong(11, value.getExpiredTime());
        stmt.bindLong(12, value.getMaxPermits());
        stmt.bindLong(13, value.getInitialPermits());
        // SQLite has no boolean type, so true is written as 1 and false as 0. query() reads any
        // nonzero value back as true.
        final int _tmp_2 = value.getReusableWorker() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final byte[] _tmp_3 = Converter.toByteArray(value.getData());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindBlob(15, _tmp_3);
        }
        if (value.getLogTag() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLogTag());
        }
        stmt.bindLong(17, value.getWorkCount());
        stmt.bindLong(18, value.getRetryCount());
        // customNextWorkTime is a boxed Long. Keeping null as SQL NULL lets query() tell "no
        // custom time" apart from a time of 0.
        if (value.getCustomNextWorkTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getCustomNextWorkTime());
        }
        stmt.bindLong(20, value.getLastWorkTime());
        final int _tmp_4 = value.getExpedite() ? 1 : 0;
        stmt.bindLong(21, _tmp_4);
        stmt.bindLong(22, value.getRemainingPermits());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes the id, bound by delete().
        final String _query = "DELETE FROM liteWorkRequest WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfSetWorkCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE liteWorkRequest SET workCount=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRetryCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE liteWorkRequest SET retryCount=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfSetLastWorkTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE liteWorkRequest SET lastWorkTime=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 are the new column values in this order and placeholder 7 is the id,
        // which update() binds last to match.
        final String _query = "UPDATE liteWorkRequest SET data=?,workCount=?,retryCount=?,lastWorkTime=?,expedite=?,remainingPermits=? WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public void delete(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The transaction is committed only if setTransactionSuccessful runs. If executeUpdateDelete
    // throws, endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void insert(final LiteWorkRequestEntity request) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiteWorkRequestEntity.insert(request);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LiteWorkRequestEntity> query() {
    final String _sql = "SELECT * FROM liteWorkRequest";
    // The argument count is 0 because the SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, instead of once per row. The
      // call throws if a named column is missing from the result, which surfaces a schema mismatch
      // at once rather than as wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUniqueName = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueName");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "className");
      final int _cursorIndexOfConstraints = CursorUtil.getColumnIndexOrThrow(_cursor, "constraints");
      final int _cursorIndexOfInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "initialDelay");
      final int _cursorIndexOfIntervalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalDuration");
      final int _cursorIndexOfShortestIntervalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "shortestIntervalDuration");
      final int _cursorIndexOfBackoffPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "backoffPolicy");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredTime");
      final int _cursorIndexOfMaxPermits = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPermits");
      final int _cursorIndexOfInitialPermits = CursorUtil.getColumnIndexOrThrow(_cursor, "initialPermits");
      final int _cursorIndexOfReusableWorker = CursorUtil.getColumnIndexOrThrow(_cursor, "reusableWorker");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfLogTag = CursorUtil.getColumnIndexOrThrow(_cursor, "logTag");
      final int _cursorIndexOfWorkCount = CursorUtil.getColumnIndexOrThrow(_cursor, "workCount");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
      final int _cursorIndexOfCustomNextWorkTime = CursorUtil.getColumnIndexOrThrow(_cursor, "customNextWorkTime");
      final int _cursorIndexOfLastWorkTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastWorkTime");
      final int _cursorIndexOfExpedite = CursorUtil.getColumnIndexOrThrow(_cursor, "expedite");
      final int _cursorIndexOfRemainingPermits = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingPermits");
      // The list is sized from the cursor's row count, so it does not need to grow while rows are
      // added.
      final List<LiteWorkRequestEntity> _result = new ArrayList<LiteWorkRequestEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiteWorkRequestEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpUniqueName;
        if (_cursor.isNull(_cursorIndexOfUniqueName)) {
          _tmpUniqueName = null;
        } else {
          _tmpUniqueName = _cursor.getString(_cursorIndexOfUniqueName);
        }
        final Data _tmpTags;
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfTags);
        }
        // A NULL tags column gives Converter a null array, so how null Data is restored is left to
        // Converter.fromByteArray.
        _tmpTags = Converter.fromByteArray(_tmp);
        final String _tmpClassName;
        if (_cursor.isNull(_cursorIndexOfClassName)) {
          _tmpClassName = null;
        } else {
          _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        }
        final Data _tmpConstraints;
        final byte[] _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConstraints)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getBlob(_cursorIndexOfConstraints);
        }
        _tmpConstraints = Converter.fromByteArray(_tmp_1);
        final long _tmpInitialDelay;
        _tmpInitialDelay = _cursor.getLong(_cursorIndexOfInitialDelay);
        final long _tmpIntervalDuration;
        _tmpIntervalDuration = _cursor.getLong(_cursorIndexOfIntervalDuration);
        final long _tmpShortestIntervalDuration;
        _tmpShortestIntervalDuration = _cursor.getLong(_cursorIndexOfShortestIntervalDuration);
        final String _tmpBackoffPolicy;
        if (_cursor.isNull(_cursorIndexOfBackoffPolicy)) {
          _tmpBackoffPolicy = null;
        } else {
          _tmpBackoffPolicy = _cursor.getString(_cursorIndexOfBackoffPolicy);
        }
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        final long _tmpExpiredTime;
        _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
        final int _tmpMaxPermits;
        // Counts and permits are read as ints, while delays and times are read as longs, matching
        // the types of the entity fields they fill.
        _tmpMaxPermits = _cursor.getInt(_cursorIndexOfMaxPermits);
        final int _tmpInitialPermits;
        _tmpInitialPermits = _cursor.getInt(_cursorIndexOfInitialPermits);
        final boolean _tmpReusableWorker;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReusableWorker);
        // Any nonzero stored value reads as true, the reverse of the 1 and 0 written by bind().
        _tmpReusableWorker = _tmp_2 != 0;
        final Data _tmpData;
        final byte[] _tmp_3;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getBlob(_cursorIndexOfData);
        }
        _tmpData = Converter.fromByteArray(_tmp_3);
        final String _tmpLogTag;
        if (_cursor.isNull(_cursorIndexOfLogTag)) {
          _tmpLogTag = null;
        } else {
          _tmpLogTag = _cursor.getString(_cursorIndexOfLogTag);
        }
        final int _tmpWorkCount;
        _tmpWorkCount = _cursor.getInt(_cursorIndexOfWorkCount);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmpCustomNextWorkTime;
        // The isNull check keeps a NULL column as a null Long, instead of the primitive value a
        // plain getLong would give.
        if (_cursor.isNull(_cursorIndexOfCustomNextWorkTime)) {
          _tmpCustomNextWorkTime = null;
        } else {
          _tmpCustomNextWorkTime = _cursor.getLong(_cursorIndexOfCustomNextWorkTime);
        }
        final long _tmpLastWorkTime;
        _tmpLastWorkTime = _cursor.getLong(_cursorIndexOfLastWorkTime);
        final boolean _tmpExpedite;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfExpedite);
        _tmpExpedite = _tmp_4 != 0;
        final int _tmpRemainingPermits;
        _tmpRemainingPermits = _cursor.getInt(_cursorIndexOfRemainingPermits);
        // Arguments follow the constructor's parameter order, which matches the column order used
        // by the insert, so both must change together.
        _item = new LiteWorkRequestEntity(_tmpId,_tmpUniqueName,_tmpTags,_tmpClassName,_tmpConstraints,_tmpInitialDelay,_tmpIntervalDuration,_tmpShortestIntervalDuration,_tmpBackoffPolicy,_tmpCreatedTime,_tmpExpiredTime,_tmpMaxPermits,_tmpInitialPermits,_tmpReusableWorker,_tmpData,_tmpLogTag,_tmpWorkCount,_tmpRetryCount,_tmpCustomNextWorkTime,_tmpLastWorkTime,_tmpExpedite,_tmpRemainingPermits);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setLastWorkTime(final String id, final long lastWorkTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetLastWorkTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, lastWorkTime);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetLastWorkTime.release(_stmt);
    }
  }

  @Override
  public void setRetryCount(final String id, final int retryCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRetryCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, retryCount);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRetryCount.release(_stmt);
    }
  }

  @Override
  public void setWorkCount(final String id, final int workCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetWorkCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, workCount);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetWorkCount.release(_stmt);
    }
  }

  @Override
  public void update(final String id, final Data data, final int workCount, final int retryCount,
      final long lastWorkTime, final boolean expedite, final int remainingPermits) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // A null byte array from Converter is bound as NULL, the same way bind() treats data on
    // insert, so query() reads it back through the same null path.
    final byte[] _tmp = Converter.toByteArray(data);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindBlob(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, workCount);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, retryCount);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, lastWorkTime);
    _argIndex = 5;
    // The expedite flag is stored as 1 or 0, as on insert.
    final int _tmp_1 = expedite ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, remainingPermits);
    // The id goes last because it fills the WHERE placeholder, which comes after the six SET
    // placeholders.
    _argIndex = 7;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Returns an immutable empty list, so this DAO declares no converter classes as required.
   * Converter is called through static methods at each bind and read instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
