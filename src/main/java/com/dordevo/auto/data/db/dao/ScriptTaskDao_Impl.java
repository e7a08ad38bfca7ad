/*
 * Stores script tasks and their run records in two SQLite tables through the Room library, and
 * rebuilds model objects from them. Writes go through two insertion adapters that flatten a task's
 * optional config object into nine columns. Reads rebuild that config and return null for it only
 * when all nine columns are NULL. Suspending methods hand their work to Room's coroutine helpers,
 * while queryRecord, queryRecordById and deleteOutOfLimitRecord block the calling thread. One
 * Converters instance is shared by every bind and every read, so each value type it handles must
 * convert the same way in both directions.
 */
package com.dordevo.auto.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dordevo.auto.data.db.Converters;
import com.dordevo.auto.data.db.entity.ScriptTaskEntity;
import com.dordevo.auto.data.db.entity.ScriptTaskRecordEntity;
import com.dordevo.auto.model.ScriptData;
import com.dordevo.auto.model.ScriptTask;
import com.dordevo.auto.model.internal.ScriptTaskConfigInternal;
import com.dordevo.auto.model.internal.ScriptTaskInternal;
import com.dordevo.auto.model.internal.ScriptTaskRecordInternal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Every statement, query and transaction below goes through the database passed to the
 * constructor, so an instance is tied to that one database for its whole life.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScriptTaskDao_Impl implements ScriptTaskDao {
  // Used to open transactions, run queries, and register the table observers behind the Flow and
  // paging readers.
  private final RoomDatabase __db;

  // Reusable insert statement for the scriptTask table. The SQL is compiled on first use and
  // handed out again on later inserts.
  private final EntityInsertionAdapter<ScriptTaskEntity> __insertionAdapterOfScriptTaskEntity;

  // One converter object shared by the binders and all readers. It turns script data, periods,
  // phases and insert modes into column values and back.
  private final Converters __converters = new Converters();

  // Reusable insert statement for the scriptTaskRecord table, built on the same pattern as the
  // task adapter.
  private final EntityInsertionAdapter<ScriptTaskRecordEntity> __insertionAdapterOfScriptTaskRecordEntity;

  // Shared statement for deleting one task by id. Each use must pair acquire with release, or the
  // compiled statement is not handed back for reuse.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Shared statement that trims old run records. It takes no arguments, so it is acquired and run
  // without binding anything.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutOfLimitRecord;

  // Only builds the adapters and shared statements; no SQL runs here. Each statement is prepared
  // when it is first acquired.
  public ScriptTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScriptTaskEntity = new EntityInsertionAdapter<ScriptTaskEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL, which for an integer primary key lets SQLite
        // pick a fresh row id. Any other id is kept. OR REPLACE then overwrites an existing row
        // with that id instead of failing. The column list order must match the bind indexes 1 to
        // 14 below.
        return "INSERT OR REPLACE INTO `scriptTask` (`id`,`isDebug`,`desc`,`sampleServerId`,`scriptData`,`tag`,`tagType`,`insertMode`,`delay`,`period`,`createdTime`,`expiredTime`,`phase`,`parallel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScriptTaskEntity value) {
        // The raw id is bound even when it is 0; the nullif in the SQL is what turns 0 into a new
        // key.
        stmt.bindLong(1, value.getId());
        // Booleans are stored as 1 or 0. Every reader turns them back with a non-zero test, so any
        // stored non-zero value reads as true.
        final int _tmp = value.isDebug() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesc());
        }
        stmt.bindLong(4, value.getSampleServerId());
        // Script data goes in as the converter's JSON text. A null result from the converter is
        // stored as NULL, not as an empty string.
        final String _tmp_1 = __converters.scriptDataToJson(value.getScriptData());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // The config object has no table of its own. Its nine fields are spread over columns 6 to
        // 14 of the same row.
        final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal = value.getScriptTaskConfigInternal();
        if (_tmpScriptTaskConfigInternal != null) {
          if (_tmpScriptTaskConfigInternal.getTag() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpScriptTaskConfigInternal.getTag());
          }
          if (_tmpScriptTaskConfigInternal.getTagType() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpScriptTaskConfigInternal.getTagType());
          }
          // The insert mode is stored as the converter's integer and bound without a null check,
          // so it is never NULL while a config is present.
          stmt.bindLong(8, __converters.insertModeToInt(_tmpScriptTaskConfigInternal.getInsertMode()));
          stmt.bindLong(9, _tmpScriptTaskConfigInternal.getDelay());
          final String _tmp_2 = __converters.periodToJson(_tmpScriptTaskConfigInternal.getPeriod());
          if (_tmp_2 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmp_2);
          }
          stmt.bindLong(11, _tmpScriptTaskConfigInternal.getCreatedTime());
          stmt.bindLong(12, _tmpScriptTaskConfigInternal.getExpiredTime());
          final String _tmp_3 = __converters.phaseToString(_tmpScriptTaskConfigInternal.getPhase());
          if (_tmp_3 == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp_3);
          }
          // Parallel always becomes 0 or 1 here. A stored config therefore always leaves this
          // column non-NULL, which is how readers tell a present config from an absent one.
          final int _tmp_4 = _tmpScriptTaskConfigInternal.getParallel() ? 1 : 0;
          stmt.bindLong(14, _tmp_4);
        } else {
          // With no config, all nine config columns are bound NULL. Every reader maps exactly this
          // all-NULL pattern back to a null config.
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    this.__insertionAdapterOfScriptTaskRecordEntity = new EntityInsertionAdapter<ScriptTaskRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Same scheme as the task insert, over 23 columns: an id of 0 becomes a new key, and a
        // matching id replaces the old row. Bind indexes 1 to 23 must follow this column order.
        return "INSERT OR REPLACE INTO `scriptTaskRecord` (`id`,`serverId`,`scriptTaskId`,`scriptServerId`,`scriptUid`,`scriptVersionCode`,`sampleServerId`,`scriptData`,`desc`,`isDebug`,`result`,`message`,`startTime`,`endTime`,`tag`,`tagType`,`insertMode`,`delay`,`period`,`createdTime`,`expiredTime`,`phase`,`parallel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScriptTaskRecordEntity value) {
        // Record fields go in column order. Id, serverId and scriptTaskId are bound as plain
        // numbers with no null handling.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getScriptTaskId());
        // The executed-script getters fill the scriptServerId, scriptUid and scriptVersionCode
        // columns. Readers map these back by column position into the record constructor.
        stmt.bindLong(4, value.getExecutedScriptServerId());
        if (value.getExecutedScriptUid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExecutedScriptUid());
        }
        stmt.bindLong(6, value.getExecutedScriptVersionCode());
        stmt.bindLong(7, value.getSampleServerId());
        final String _tmp = __converters.scriptDataToJson(value.getScriptData());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.getDesc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDesc());
        }
        final int _tmp_1 = value.isDebug() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // Result is bound as a number and message as nullable text; a null message is stored as
        // NULL.
        stmt.bindLong(11, value.getResult());
        if (value.getMessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessage());
        }
        stmt.bindLong(13, value.getStartTime());
        stmt.bindLong(14, value.getEndTime());
        // The record keeps its own copy of the task config in columns 15 to 23. Later changes to
        // the task row do not alter past records.
        final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal = value.getScriptTaskConfigInternal();
        if (_tmpScriptTaskConfigInternal != null) {
          if (_tmpScriptTaskConfigInternal.getTag() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpScriptTaskConfigInternal.getTag());
          }
          if (_tmpScriptTaskConfigInternal.getTagType() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpScriptTaskConfigInternal.getTagType());
          }
          stmt.bindLong(17, __converters.insertModeToInt(_tmpScriptTaskConfigInternal.getInsertMode()));
          stmt.bindLong(18, _tmpScriptTaskConfigInternal.getDelay());
          final String _tmp_2 = __converters.periodToJson(_tmpScriptTaskConfigInternal.getPeriod());
          if (_tmp_2 == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmp_2);
          }
          stmt.bindLong(20, _tmpScriptTaskConfigInternal.getCreatedTime());
          stmt.bindLong(21, _tmpScriptTaskConfigInternal.getExpiredTime());
          final String _tmp_3 = __converters.phaseToString(_tmpScriptTaskConfigInternal.getPhase());
          if (_tmp_3 == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmp_3);
          }
          final int _tmp_4 = _tmpScriptTaskConfigInternal.getParallel() ? 1 : 0;
          stmt.bindLong(23, _tmp_4);
        } else {
          // No config means all nine config columns are NULL, matching the all-NULL test the
          // record readers apply to positions 13 to 21.
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes at most the row with that id. If no row matches, the statement changes nothing
        // and raises no error.
        final String _query = "DELETE FROM scriptTask WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutOfLimitRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the newest 50000 records by endTime and deletes at most the next 1000. For
        // example, 51500 rows lose 1000 on one call and the last 500 on the next. With 50000 rows
        // or fewer it deletes nothing.
        final String _query = "\n"
                + "        DELETE FROM scriptTaskRecord WHERE id IN\n"
                + "        (SELECT id FROM scriptTaskRecord\n"
                + "        ORDER BY endTime DESC LIMIT 1000 OFFSET 50000)\n"
                + "        ";
        return _query;
      }
    };
  }

  // Suspending delete of one task. Room runs the callable off the caller's thread, marked as a
  // write.
  @Override
  public Object delete(final int id, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens. It is released in
        // finally, so it goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindLong(1, id);
        // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // change back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  // Blocking trim of the record table. It returns how many rows were removed, from 0 up to 1000
  // per call.
  @Override
  public int deleteOutOfLimitRecord() {
    // Throws if called from inside a suspending Room transaction, where a blocking call on this
    // thread could deadlock with it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutOfLimitRecord.acquire();
    __db.beginTransaction();
    try {
      // The row count is read before commit. The caller gets it only when the transaction body
      // finished without throwing.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOutOfLimitRecord.release(_stmt);
    }
  }

  // Runs the interface's own default body for this method inside one Room transaction. Every DAO
  // call that body makes then commits or rolls back together.
  @Override
  public Object deleteAndInsert(final ScriptTaskEntity entity, final int id,
      Continuation<? super Long> continuation) {
    // The lambda passes this DAO to the default body, so its inner calls use this same instance
    // and therefore the open transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ScriptTaskDao.DefaultImpls.deleteAndInsert(ScriptTaskDao_Impl.this, entity, id, __cont), continuation);
  }

  // Suspending insert of one task. It returns the SQLite row id of the written row, which is the
  // newly assigned id when the entity's id is 0.
  @Override
  public Object insert(final ScriptTaskEntity scriptTaskEntity,
      Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the adapter above, runs the statement and
          // returns its row id.
          final long _result = __insertionAdapterOfScriptTaskEntity.insertAndReturnId(scriptTaskEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspending insert of one run record. Like insert, it runs in its own transaction and returns
  // the written row id.
  @Override
  public Object insertRecord(final ScriptTaskRecordEntity scriptTaskRecordEntity,
      Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final long _result = __insertionAdapterOfScriptTaskRecordEntity.insertAndReturnId(scriptTaskRecordEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Wraps the interface's default body in one Room transaction, so the record insert and task
  // delete it performs succeed or fail as a unit.
  @Override
  public Object insertRecordAndDeleteTask(final ScriptTaskRecordEntity entity,
      Continuation<? super Long> continuation) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ScriptTaskDao.DefaultImpls.insertRecordAndDeleteTask(ScriptTaskDao_Impl.this, entity, __cont), continuation);
  }

  // Suspending lookup of one task by id. It returns null when no row has that id.
  @Override
  public Object query(final int id, Continuation<? super ScriptTaskInternal> continuation) {
    final String _sql = "\n"
            + "        SELECT * FROM scriptTask \n"
            + "        WHERE  id = ? \n"
            + "        ";
    // Takes a pooled query object sized for one argument. It is released in finally so the pool
    // can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The signal lets Room abort the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ScriptTaskInternal>() {
      @Override
      public ScriptTaskInternal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // With SELECT *, columns are found by name. getColumnIndexOrThrow fails at run time if a
          // column is renamed in the table but not here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "isDebug");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfSampleServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleServerId");
          final int _cursorIndexOfScriptData = CursorUtil.getColumnIndexOrThrow(_cursor, "scriptData");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfTagType = CursorUtil.getColumnIndexOrThrow(_cursor, "tagType");
          final int _cursorIndexOfInsertMode = CursorUtil.getColumnIndexOrThrow(_cursor, "insertMode");
          final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "delay");
          final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredTime");
          final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
          final int _cursorIndexOfParallel = CursorUtil.getColumnIndexOrThrow(_cursor, "parallel");
          final ScriptTaskInternal _result;
          // Only the first row is read; an empty cursor yields null instead of an exception.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpIsDebug;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDebug);
            _tmpIsDebug = _tmp != 0;
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final int _tmpSampleServerId;
            _tmpSampleServerId = _cursor.getInt(_cursorIndexOfSampleServerId);
            final ScriptData _tmpData;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfScriptData)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfScriptData);
            }
            _tmpData = __converters.jsonToScriptData(_tmp_1);
            final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal;
            // The config is null only when all nine of its columns are NULL. Any one non-NULL
            // column builds a config, with the other fields filled from their columns as they
            // stand.
            if (_cursor.isNull(_cursorIndexOfTag) && _cursor.isNull(_cursorIndexOfTagType) && _cursor.isNull(_cursorIndexOfInsertMode) && _cursor.isNull(_cursorIndexOfDelay) && _cursor.isNull(_cursorIndexOfPeriod) && _cursor.isNull(_cursorIndexOfCreatedTime) && _cursor.isNull(_cursorIndexOfExpiredTime) && _cursor.isNull(_cursorIndexOfPhase) && _cursor.isNull(_cursorIndexOfParallel)) {
              _tmpScriptTaskConfigInternal = null;
            } else {
              final String _tmpTag;
              if (_cursor.isNull(_cursorIndexOfTag)) {
                _tmpTag = null;
              } else {
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
              }
              final String _tmpTagType;
              if (_cursor.isNull(_cursorIndexOfTagType)) {
                _tmpTagType = null;
              } else {
                _tmpTagType = _cursor.getString(_cursorIndexOfTagType);
              }
              final ScriptTask.InsertMode _tmpInsertMode;
              final int _tmp_2;
              // Numeric config columns are read without null checks, unlike the text columns above
              // and below them.
              _tmp_2 = _cursor.getInt(_cursorIndexOfInsertMode);
              _tmpInsertMode = __converters.intToInsertMode(_tmp_2);
              final long _tmpMDelay;
              _tmpMDelay = _cursor.getLong(_cursorIndexOfDelay);
              final ScriptTaskInternal.Period _tmpPeriod;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPeriod)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPeriod);
              }
              _tmpPeriod = __converters.jsonToPeriod(_tmp_3);
              final long _tmpMCreatedTime;
              _tmpMCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
              final long _tmpExpiredTime;
              _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
              final ScriptTask.Phase.Initial _tmpPhase;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfPhase)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfPhase);
              }
              _tmpPhase = __converters.stringToPhase(_tmp_4);
              final boolean _tmpParallel;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfParallel);
              _tmpParallel = _tmp_5 != 0;
              _tmpScriptTaskConfigInternal = new ScriptTaskConfigInternal(_tmpTag,_tmpTagType,_tmpInsertMode,_tmpMDelay,_tmpPeriod,_tmpMCreatedTime,_tmpExpiredTime,_tmpPhase,_tmpParallel);
            }
            // The constructor takes its arguments in a different order from the columns: config
            // comes before sampleServerId and the script data.
            _result = new ScriptTaskInternal(_tmpId,_tmpIsDebug,_tmpDesc,_tmpScriptTaskConfigInternal,_tmpSampleServerId,_tmpData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of the task with the highest id. It returns null when the table is empty.
  @Override
  public Object queryLast(Continuation<? super ScriptTaskInternal> continuation) {
    final String _sql = "\n"
            + "        SELECT * FROM scriptTask \n"
            + "        ORDER BY id DESC \n"
            + "        LIMIT 1 \n"
            + "        ";
    // The SQL has no placeholders, so the pooled query is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ScriptTaskInternal>() {
      @Override
      public ScriptTaskInternal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "isDebug");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfSampleServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleServerId");
          final int _cursorIndexOfScriptData = CursorUtil.getColumnIndexOrThrow(_cursor, "scriptData");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfTagType = CursorUtil.getColumnIndexOrThrow(_cursor, "tagType");
          final int _cursorIndexOfInsertMode = CursorUtil.getColumnIndexOrThrow(_cursor, "insertMode");
          final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "delay");
          final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredTime");
          final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
          final int _cursorIndexOfParallel = CursorUtil.getColumnIndexOrThrow(_cursor, "parallel");
          final ScriptTaskInternal _result;
          // Same row-to-object mapping as query. Only the SQL and its lack of a bound argument
          // differ.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpIsDebug;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDebug);
            _tmpIsDebug = _tmp != 0;
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final int _tmpSampleServerId;
            _tmpSampleServerId = _cursor.getInt(_cursorIndexOfSampleServerId);
            final ScriptData _tmpData;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfScriptData)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfScriptData);
            }
            _tmpData = __converters.jsonToScriptData(_tmp_1);
            final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal;
            if (_cursor.isNull(_cursorIndexOfTag) && _cursor.isNull(_cursorIndexOfTagType) && _cursor.isNull(_cursorIndexOfInsertMode) && _cursor.isNull(_cursorIndexOfDelay) && _cursor.isNull(_cursorIndexOfPeriod) && _cursor.isNull(_cursorIndexOfCreatedTime) && _cursor.isNull(_cursorIndexOfExpiredTime) && _cursor.isNull(_cursorIndexOfPhase) && _cursor.isNull(_cursorIndexOfParallel)) {
              _tmpScriptTaskConfigInternal = null;
            } else {
              final String _tmpTag;
              if (_cursor.isNull(_cursorIndexOfTag)) {
                _tmpTag = null;
              } else {
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
              }
              final String _tmpTagType;
              if (_cursor.isNull(_cursorIndexOfTagType)) {
                _tmpTagType = null;
              } else {
                _tmpTagType = _cursor.getString(_cursorIndexOfTagType);
              }
              final ScriptTask.InsertMode _tmpInsertMode;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfInsertMode);
              _tmpInsertMode = __converters.intToInsertMode(_tmp_2);
              final long _tmpMDelay;
              _tmpMDelay = _cursor.getLong(_cursorIndexOfDelay);
              final ScriptTaskInternal.Period _tmpPeriod;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPeriod)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPeriod);
              }
              _tmpPeriod = __converters.jsonToPeriod(_tmp_3);
              final long _tmpMCreatedTime;
              _tmpMCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
              final long _tmpExpiredTime;
              _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
              final ScriptTask.Phase.Initial _tmpPhase;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfPhase)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfPhase);
              }
              _tmpPhase = __converters.stringToPhase(_tmp_4);
              final boolean _tmpParallel;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfParallel);
              _tmpParallel = _tmp_5 != 0;
              _tmpScriptTaskConfigInternal = new ScriptTaskConfigInternal(_tmpTag,_tmpTagType,_tmpInsertMode,_tmpMDelay,_tmpPeriod,_tmpMCreatedTime,_tmpExpiredTime,_tmpPhase,_tmpParallel);
            }
            _result = new ScriptTaskInternal(_tmpId,_tmpIsDebug,_tmpDesc,_tmpScriptTaskConfigInternal,_tmpSampleServerId,_tmpData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Blocking read of the newest run records, at most limit of them, chosen by endTime. SQLite
  // treats a negative limit as no upper bound.
  @Override
  public List<ScriptTaskRecordInternal> queryRecord(final int limit) {
    // The inner query picks the rows; the outer list fixes column positions 0 to 21. The record's
    // own id column is not selected, so returned objects do not carry it.
    final String _sql = "SELECT `serverId`, `scriptTaskId`, `scriptServerId`, `scriptUid`, `scriptVersionCode`, `sampleServerId`, `scriptData`, `desc`, `isDebug`, `result`, `message`, `startTime`, `endTime`, `tag`, `tagType`, `insertMode`, `delay`, `period`, `createdTime`, `expiredTime`, `phase`, `parallel` FROM (SELECT * FROM scriptTaskRecord ORDER BY endTime DESC LIMIT ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // Throws if called from inside a suspending Room transaction, as the read blocks this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the cursor's row count before iterating, so it does not grow while
      // filling.
      final List<ScriptTaskRecordInternal> _result = new ArrayList<ScriptTaskRecordInternal>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScriptTaskRecordInternal _item;
        final int _tmpServerId;
        // Columns are read by fixed position, not by name. Reordering the select list without
        // changing these indexes puts values in the wrong fields.
        _tmpServerId = _cursor.getInt(0);
        final int _tmpScriptTaskServerId;
        // Position 1 holds the scriptTaskId column; the code keeps it under this name and passes
        // it in as the record's second constructor argument.
        _tmpScriptTaskServerId = _cursor.getInt(1);
        final int _tmpScriptServerId;
        _tmpScriptServerId = _cursor.getInt(2);
        final String _tmpScriptUid;
        if (_cursor.isNull(3)) {
          _tmpScriptUid = null;
        } else {
          _tmpScriptUid = _cursor.getString(3);
        }
        final int _tmpScriptVersionCode;
        _tmpScriptVersionCode = _cursor.getInt(4);
        final int _tmpSampleServerId;
        _tmpSampleServerId = _cursor.getInt(5);
        final ScriptData _tmpData;
        final String _tmp;
        if (_cursor.isNull(6)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(6);
        }
        _tmpData = __converters.jsonToScriptData(_tmp);
        final String _tmpDesc;
        if (_cursor.isNull(7)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(7);
        }
        final boolean _tmpIsDebug;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(8);
        _tmpIsDebug = _tmp_1 != 0;
        final int _tmpResult;
        _tmpResult = _cursor.getInt(9);
        final String _tmpMessage;
        if (_cursor.isNull(10)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(10);
        }
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(11);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(12);
        final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal;
        // Positions 13 to 21 are the nine config columns. All NULL gives a null config, as in the
        // task readers.
        if (_cursor.isNull(13) && _cursor.isNull(14) && _cursor.isNull(15) && _cursor.isNull(16) && _cursor.isNull(17) && _cursor.isNull(18) && _cursor.isNull(19) && _cursor.isNull(20) && _cursor.isNull(21)) {
          _tmpScriptTaskConfigInternal = null;
        } else {
          final String _tmpTag;
          if (_cursor.isNull(13)) {
            _tmpTag = null;
          } else {
            _tmpTag = _cursor.getString(13);
          }
          final String _tmpTagType;
          if (_cursor.isNull(14)) {
            _tmpTagType = null;
          } else {
            _tmpTagType = _cursor.getString(14);
          }
          final ScriptTask.InsertMode _tmpInsertMode;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(15);
          _tmpInsertMode = __converters.intToInsertMode(_tmp_2);
          final long _tmpMDelay;
          _tmpMDelay = _cursor.getLong(16);
          final ScriptTaskInternal.Period _tmpPeriod;
          final String _tmp_3;
          if (_cursor.isNull(17)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(17);
          }
          _tmpPeriod = __converters.jsonToPeriod(_tmp_3);
          final long _tmpMCreatedTime;
          _tmpMCreatedTime = _cursor.getLong(18);
          final long _tmpExpiredTime;
          _tmpExpiredTime = _cursor.getLong(19);
          final ScriptTask.Phase.Initial _tmpPhase;
          final String _tmp_4;
          if (_cursor.isNull(20)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(20);
          }
          _tmpPhase = __converters.stringToPhase(_tmp_4);
          final boolean _tmpParallel;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(21);
          _tmpParallel = _tmp_5 != 0;
          _tmpScriptTaskConfigInternal = new ScriptTaskConfigInternal(_tmpTag,_tmpTagType,_tmpInsertMode,_tmpMDelay,_tmpPeriod,_tmpMCreatedTime,_tmpExpiredTime,_tmpPhase,_tmpParallel);
        }
        // Fourteen values go into the record, in the constructor's own order. Config sits between
        // desc and isDebug rather than where its columns sit.
        _item = new ScriptTaskRecordInternal(_tmpServerId,_tmpScriptTaskServerId,_tmpScriptServerId,_tmpScriptUid,_tmpScriptVersionCode,_tmpSampleServerId,_tmpData,_tmpDesc,_tmpScriptTaskConfigInternal,_tmpIsDebug,_tmpResult,_tmpMessage,_tmpStartTime,_tmpEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking read of one run record by its local row id. It returns null when no record has that
  // id.
  @Override
  public ScriptTaskRecordInternal queryRecordById(final long id) {
    // Selects by the record's id, but the select list still leaves id out, matching the other
    // record readers.
    final String _sql = "SELECT `serverId`, `scriptTaskId`, `scriptServerId`, `scriptUid`, `scriptVersionCode`, `sampleServerId`, `scriptData`, `desc`, `isDebug`, `result`, `message`, `startTime`, `endTime`, `tag`, `tagType`, `insertMode`, `delay`, `period`, `createdTime`, `expiredTime`, `phase`, `parallel` FROM (SELECT * FROM scriptTaskRecord WHERE id =?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ScriptTaskRecordInternal _result;
      // Only the first row is mapped, and an empty result gives null.
      if (_cursor.moveToFirst()) {
        final int _tmpServerId;
        _tmpServerId = _cursor.getInt(0);
        final int _tmpScriptTaskServerId;
        _tmpScriptTaskServerId = _cursor.getInt(1);
        final int _tmpScriptServerId;
        _tmpScriptServerId = _cursor.getInt(2);
        final String _tmpScriptUid;
        if (_cursor.isNull(3)) {
          _tmpScriptUid = null;
        } else {
          _tmpScriptUid = _cursor.getString(3);
        }
        final int _tmpScriptVersionCode;
        _tmpScriptVersionCode = _cursor.getInt(4);
        final int _tmpSampleServerId;
        _tmpSampleServerId = _cursor.getInt(5);
        final ScriptData _tmpData;
        final String _tmp;
        if (_cursor.isNull(6)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(6);
        }
        _tmpData = __converters.jsonToScriptData(_tmp);
        final String _tmpDesc;
        if (_cursor.isNull(7)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(7);
        }
        final boolean _tmpIsDebug;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(8);
        _tmpIsDebug = _tmp_1 != 0;
        final int _tmpResult;
        _tmpResult = _cursor.getInt(9);
        final String _tmpMessage;
        if (_cursor.isNull(10)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(10);
        }
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(11);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(12);
        final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal;
        if (_cursor.isNull(13) && _cursor.isNull(14) && _cursor.isNull(15) && _cursor.isNull(16) && _cursor.isNull(17) && _cursor.isNull(18) && _cursor.isNull(19) && _cursor.isNull(20) && _cursor.isNull(21)) {
          _tmpScriptTaskConfigInternal = null;
        } else {
          final String _tmpTag;
          if (_cursor.isNull(13)) {
            _tmpTag = null;
          } else {
            _tmpTag = _cursor.getString(13);
          }
          final String _tmpTagType;
          if (_cursor.isNull(14)) {
            _tmpTagType = null;
          } else {
            _tmpTagType = _cursor.getString(14);
          }
          final ScriptTask.InsertMode _tmpInsertMode;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(15);
          _tmpInsertMode = __converters.intToInsertMode(_tmp_2);
          final long _tmpMDelay;
          _tmpMDelay = _cursor.getLong(16);
          final ScriptTaskInternal.Period _tmpPeriod;
          final String _tmp_3;
          if (_cursor.isNull(17)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(17);
          }
          _tmpPeriod = __converters.jsonToPeriod(_tmp_3);
          final long _tmpMCreatedTime;
          _tmpMCreatedTime = _cursor.getLong(18);
          final long _tmpExpiredTime;
          _tmpExpiredTime = _cursor.getLong(19);
          final ScriptTask.Phase.Initial _tmpPhase;
          final String _tmp_4;
          if (_cursor.isNull(20)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(20);
          }
          _tmpPhase = __converters.stringToPhase(_tmp_4);
          final boolean _tmpParallel;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(21);
          _tmpParallel = _tmp_5 != 0;
          _tmpScriptTaskConfigInternal = new ScriptTaskConfigInternal(_tmpTag,_tmpTagType,_tmpInsertMode,_tmpMDelay,_tmpPeriod,_tmpMCreatedTime,_tmpExpiredTime,_tmpPhase,_tmpParallel);
        }
        _result = new ScriptTaskRecordInternal(_tmpServerId,_tmpScriptTaskServerId,_tmpScriptServerId,_tmpScriptUid,_tmpScriptVersionCode,_tmpSampleServerId,_tmpData,_tmpDesc,_tmpScriptTaskConfigInternal,_tmpIsDebug,_tmpResult,_tmpMessage,_tmpStartTime,_tmpEndTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a cold Flow that emits the newest records, at most limit of them, and emits again
  // whenever Room reports a write to scriptTaskRecord.
  @Override
  public Flow<List<ScriptTaskRecordInternal>> queryRecordFlow(final int limit) {
    final String _sql = "SELECT `serverId`, `scriptTaskId`, `scriptServerId`, `scriptUid`, `scriptVersionCode`, `sampleServerId`, `scriptData`, `desc`, `isDebug`, `result`, `message`, `startTime`, `endTime`, `tag`, `tagType`, `insertMode`, `delay`, `period`, `createdTime`, `expiredTime`, `phase`, `parallel` FROM (SELECT * FROM scriptTaskRecord ORDER BY endTime DESC LIMIT ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // The table list tells Room which invalidations rerun the callable. Writes to scriptTask alone
    // do not trigger a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"scriptTaskRecord"}, new Callable<List<ScriptTaskRecordInternal>>() {
      @Override
      public List<ScriptTaskRecordInternal> call() throws Exception {
        // Each emission opens a fresh cursor on the same bound statement, so every list reflects
        // the table at that moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ScriptTaskRecordInternal> _result = new ArrayList<ScriptTaskRecordInternal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScriptTaskRecordInternal _item;
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(0);
            final int _tmpScriptTaskServerId;
            _tmpScriptTaskServerId = _cursor.getInt(1);
            final int _tmpScriptServerId;
            _tmpScriptServerId = _cursor.getInt(2);
            final String _tmpScriptUid;
            if (_cursor.isNull(3)) {
              _tmpScriptUid = null;
            } else {
              _tmpScriptUid = _cursor.getString(3);
            }
            final int _tmpScriptVersionCode;
            _tmpScriptVersionCode = _cursor.getInt(4);
            final int _tmpSampleServerId;
            _tmpSampleServerId = _cursor.getInt(5);
            final ScriptData _tmpData;
            final String _tmp;
            if (_cursor.isNull(6)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(6);
            }
            _tmpData = __converters.jsonToScriptData(_tmp);
            final String _tmpDesc;
            if (_cursor.isNull(7)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(7);
            }
            final boolean _tmpIsDebug;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(8);
            _tmpIsDebug = _tmp_1 != 0;
            final int _tmpResult;
            _tmpResult = _cursor.getInt(9);
            final String _tmpMessage;
            if (_cursor.isNull(10)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(10);
            }
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(11);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(12);
            final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal;
            if (_cursor.isNull(13) && _cursor.isNull(14) && _cursor.isNull(15) && _cursor.isNull(16) && _cursor.isNull(17) && _cursor.isNull(18) && _cursor.isNull(19) && _cursor.isNull(20) && _cursor.isNull(21)) {
              _tmpScriptTaskConfigInternal = null;
            } else {
              final String _tmpTag;
              if (_cursor.isNull(13)) {
                _tmpTag = null;
              } else {
                _tmpTag = _cursor.getString(13);
              }
              final String _tmpTagType;
              if (_cursor.isNull(14)) {
                _tmpTagType = null;
              } else {
                _tmpTagType = _cursor.getString(14);
              }
              final ScriptTask.InsertMode _tmpInsertMode;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(15);
              _tmpInsertMode = __converters.intToInsertMode(_tmp_2);
              final long _tmpMDelay;
              _tmpMDelay = _cursor.getLong(16);
              final ScriptTaskInternal.Period _tmpPeriod;
              final String _tmp_3;
              if (_cursor.isNull(17)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(17);
              }
              _tmpPeriod = __converters.jsonToPeriod(_tmp_3);
              final long _tmpMCreatedTime;
              _tmpMCreatedTime = _cursor.getLong(18);
              final long _tmpExpiredTime;
              _tmpExpiredTime = _cursor.getLong(19);
              final ScriptTask.Phase.Initial _tmpPhase;
              final String _tmp_4;
              if (_cursor.isNull(20)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(20);
              }
              _tmpPhase = __converters.stringToPhase(_tmp_4);
              final boolean _tmpParallel;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(21);
              _tmpParallel = _tmp_5 != 0;
              _tmpScriptTaskConfigInternal = new ScriptTaskConfigInternal(_tmpTag,_tmpTagType,_tmpInsertMode,_tmpMDelay,_tmpPeriod,_tmpMCreatedTime,_tmpExpiredTime,_tmpPhase,_tmpParallel);
            }
            _item = new ScriptTaskRecordInternal(_tmpServerId,_tmpScriptTaskServerId,_tmpScriptServerId,_tmpScriptUid,_tmpScriptVersionCode,_tmpSampleServerId,_tmpData,_tmpDesc,_tmpScriptTaskConfigInternal,_tmpIsDebug,_tmpResult,_tmpMessage,_tmpStartTime,_tmpEndTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement must stay usable for the next
          // rerun.
          _cursor.close();
        }
      }

      // The pooled statement goes back when the callable is finalized, not after each query,
      // because every emission reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a factory of paged data sources over all records, newest endTime first, for the paging
  // library.
  @Override
  public DataSource.Factory<Integer, ScriptTaskRecordInternal> queryRecordPagingData() {
    final String _sql = "SELECT `serverId`, `scriptTaskId`, `scriptServerId`, `scriptUid`, `scriptVersionCode`, `sampleServerId`, `scriptData`, `desc`, `isDebug`, `result`, `message`, `startTime`, `endTime`, `tag`, `tagType`, `insertMode`, `delay`, `period`, `createdTime`, `expiredTime`, `phase`, `parallel` FROM (SELECT * FROM scriptTaskRecord ORDER BY endTime DESC)";
    // The statement is built once per factory and shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ScriptTaskRecordInternal>() {
      @Override
      public LimitOffsetDataSource<ScriptTaskRecordInternal> create() {
        // The data source adds LIMIT and OFFSET to the statement for each page and watches
        // scriptTaskRecord. The two true flags ask for page loads in a transaction and for the
        // observer to register right away.
        return new LimitOffsetDataSource<ScriptTaskRecordInternal>(__db, _statement, true, true, "scriptTaskRecord") {
          @Override
          public List<ScriptTaskRecordInternal> convertRows(Cursor cursor) {
            final List<ScriptTaskRecordInternal> _result = new ArrayList<ScriptTaskRecordInternal>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ScriptTaskRecordInternal _item;
              final int _tmpServerId;
              _tmpServerId = cursor.getInt(0);
              final int _tmpScriptTaskServerId;
              _tmpScriptTaskServerId = cursor.getInt(1);
              final int _tmpScriptServerId;
              _tmpScriptServerId = cursor.getInt(2);
              final String _tmpScriptUid;
              if (cursor.isNull(3)) {
                _tmpScriptUid = null;
              } else {
                _tmpScriptUid = cursor.getString(3);
              }
              final int _tmpScriptVersionCode;
              _tmpScriptVersionCode = cursor.getInt(4);
              final int _tmpSampleServerId;
              _tmpSampleServerId = cursor.getInt(5);
              final ScriptData _tmpData;
              final String _tmp;
              if (cursor.isNull(6)) {
                _tmp = null;
              } else {
                _tmp = cursor.getString(6);
              }
              _tmpData = __converters.jsonToScriptData(_tmp);
              final String _tmpDesc;
              if (cursor.isNull(7)) {
                _tmpDesc = null;
              } else {
                _tmpDesc = cursor.getString(7);
              }
              final boolean _tmpIsDebug;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(8);
              _tmpIsDebug = _tmp_1 != 0;
              final int _tmpResult;
              _tmpResult = cursor.getInt(9);
              final String _tmpMessage;
              if (cursor.isNull(10)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = cursor.getString(10);
              }
              final long _tmpStartTime;
              _tmpStartTime = cursor.getLong(11);
              final long _tmpEndTime;
              _tmpEndTime = cursor.getLong(12);
              final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal;
              // Config is rebuilt only when at least one of positions 13 to 21 is non-NULL.
              if (cursor.isNull(13) && cursor.isNull(14) && cursor.isNull(15) && cursor.isNull(16) && cursor.isNull(17) && cursor.isNull(18) && cursor.isNull(19) && cursor.isNull(20) && cursor.isNull(21)) {
                _tmpScriptTaskConfigInternal = null;
              } else {
                final String _tmpTag;
                if (cursor.isNull(13)) {
                  _tmpTag = null;
                } else {
                  _tmpTag = cursor.getString(13);
                }
                final String _tmpTagType;
                if (cursor.isNull(14)) {
                  _tmpTagType = null;
                } else {
                  _tmpTagType = cursor.getString(14);
                }
                final ScriptTask.InsertMode _tmpInsertMode;
                final int _tmp_2;
                _tmp_2 = cursor.getInt(15);
                _tmpInsertMode = __converters.intToInsertMode(_tmp_2);
                final long _tmpMDelay;
                _tmpMDelay = cursor.getLong(16);
                final ScriptTaskInternal.Period _tmpPeriod;
                final String _tmp_3;
                if (cursor.isNull(17)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = cursor.getString(17);
                }
                _tmpPeriod = __converters.jsonToPeriod(_tmp_3);
                final long _tmpMCreatedTime;
                _tmpMCreatedTime = cursor.getLong(18);
                final long _tmpExpiredTime;
                _tmpExpiredTime = cursor.getLong(19);
                final ScriptTask.Phase.Initial _tmpPhase;
                final String _tmp_4;
                if (cursor.isNull(20)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = cursor.getString(20);
                }
                _tmpPhase = __converters.stringToPhase(_tmp_4);
                final boolean _tmpParallel;
                final int _tmp_5;
                _tmp_5 = cursor.getInt(21);
                _tmpParallel = _tmp_5 != 0;
                _tmpScriptTaskConfigInternal = new ScriptTaskConfigInternal(_tmpTag,_tmpTagType,_tmpInsertMode,_tmpMDelay,_tmpPeriod,_tmpMCreatedTime,_tmpExpiredTime,_tmpPhase,_tmpParallel);
              }
              _item = new ScriptTaskRecordInternal(_tmpServerId,_tmpScriptTaskServerId,_tmpScriptServerId,_tmpScriptUid,_tmpScriptVersionCode,_tmpSampleServerId,_tmpData,_tmpDesc,_tmpScriptTaskConfigInternal,_tmpIsDebug,_tmpResult,_tmpMessage,_tmpStartTime,_tmpEndTime);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Suspending read of every task, ordered by when each becomes due, that is created time plus
  // delay.
  @Override
  public Object queryTaskList(
      Continuation<? super List<ScriptTaskInternal>> continuation) {
    // Sorts on the sum ascending. A task created at 1000 with delay 500 sorts at 1500, after one
    // created at 1200 with delay 0. SQLite puts NULL sums first in ascending order.
    final String _sql = "\n"
            + "        SELECT * FROM scriptTask \n"
            + "        ORDER BY createdTime+delay ASC \n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ScriptTaskInternal>>() {
      @Override
      public List<ScriptTaskInternal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "isDebug");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfSampleServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleServerId");
          final int _cursorIndexOfScriptData = CursorUtil.getColumnIndexOrThrow(_cursor, "scriptData");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfTagType = CursorUtil.getColumnIndexOrThrow(_cursor, "tagType");
          final int _cursorIndexOfInsertMode = CursorUtil.getColumnIndexOrThrow(_cursor, "insertMode");
          final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "delay");
          final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredTime");
          final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
          final int _cursorIndexOfParallel = CursorUtil.getColumnIndexOrThrow(_cursor, "parallel");
          // The list is sized to the row count before mapping, one object per row in the query's
          // order.
          final List<ScriptTaskInternal> _result = new ArrayList<ScriptTaskInternal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScriptTaskInternal _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpIsDebug;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDebug);
            _tmpIsDebug = _tmp != 0;
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final int _tmpSampleServerId;
            _tmpSampleServerId = _cursor.getInt(_cursorIndexOfSampleServerId);
            final ScriptData _tmpData;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfScriptData)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfScriptData);
            }
            _tmpData = __converters.jsonToScriptData(_tmp_1);
            final ScriptTaskConfigInternal _tmpScriptTaskConfigInternal;
            // Same all-NULL test as the single-task readers. A task stored without config comes
            // back with a null config.
            if (_cursor.isNull(_cursorIndexOfTag) && _cursor.isNull(_cursorIndexOfTagType) && _cursor.isNull(_cursorIndexOfInsertMode) && _cursor.isNull(_cursorIndexOfDelay) && _cursor.isNull(_cursorIndexOfPeriod) && _cursor.isNull(_cursorIndexOfCreatedTime) && _cursor.isNull(_cursorIndexOfExpiredTime) && _cursor.isNull(_cursorIndexOfPhase) && _cursor.isNull(_cursorIndexOfParallel)) {
              _tmpScriptTaskConfigInternal = null;
            } else {
              final String _tmpTag;
              if (_cursor.isNull(_cursorIndexOfTag)) {
                _tmpTag = null;
              } else {
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
              }
              final String _tmpTagType;
              if (_cursor.isNull(_cursorIndexOfTagType)) {
                _tmpTagType = null;
              } else {
                _tmpTagType = _cursor.getString(_cursorIndexOfTagType);
              }
              final ScriptTask.InsertMode _tmpInsertMode;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfInsertMode);
              _tmpInsertMode = __converters.intToInsertMode(_tmp_2);
              final long _tmpMDelay;
              _tmpMDelay = _cursor.getLong(_cursorIndexOfDelay);
              final ScriptTaskInternal.Period _tmpPeriod;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPeriod)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPeriod);
              }
              _tmpPeriod = __converters.jsonToPeriod(_tmp_3);
              final long _tmpMCreatedTime;
              _tmpMCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
              final long _tmpExpiredTime;
              _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
              final ScriptTask.Phase.Initial _tmpPhase;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfPhase)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfPhase);
              }
              _tmpPhase = __converters.stringToPhase(_tmp_4);
              final boolean _tmpParallel;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfParallel);
              _tmpParallel = _tmp_5 != 0;
              _tmpScriptTaskConfigInternal = new ScriptTaskConfigInternal(_tmpTag,_tmpTagType,_tmpInsertMode,_tmpMDelay,_tmpPeriod,_tmpMCreatedTime,_tmpExpiredTime,_tmpPhase,_tmpParallel);
            }
            _item = new ScriptTaskInternal(_tmpId,_tmpIsDebug,_tmpDesc,_tmpScriptTaskConfigInternal,_tmpSampleServerId,_tmpData);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Room asks for this list of converter classes it must supply. It is empty because the converter
  // object is created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
