/*
 * Reads and deletes resource task rows in the resource_task table through suspending calls run by
 * CoroutinesRoom. delete removes the row matching an entity's unique_id inside a transaction and
 * yields the number of rows removed. queryAllResTask loads every row without a transaction and
 * decodes the res column from a JSON string into a list of ResEntity using Converters.
 */
package com.dordevo.call_center.database.user.entity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dordevo.call_center.database.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResTaskDao_Impl implements ResTaskDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<ResTaskEntity> __deletionAdapterOfResTaskEntity;

  // Used only to decode the res column when rows are read.
  private final Converters __converters = new Converters();

  public ResTaskDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfResTaskEntity = new EntityDeletionOrUpdateAdapter<ResTaskEntity>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ResTaskEntity entity) {
        if (entity.getUniqueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUniqueId());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // Only unique_id is bound, so the other fields of the entity do not affect which row is
        // removed. A null id binds NULL, which matches no row.
        return "DELETE FROM `resource_task` WHERE `unique_id` = ?";
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object delete(final ResTaskEntity resTaskEntity, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows the DELETE removed.
          final Integer _result = __deletionAdapterOfResTaskEntity.handle(resTaskEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAllResTask(final Continuation<? super List<ResTaskEntity>> continuation) {
    final String _sql = "SELECT * FROM resource_task";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets an in-flight query stop when the calling coroutine is
    // cancelled. Passing false means the read is not wrapped in a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ResTaskEntity>>() {
      @Override
      @NonNull
      public List<ResTaskEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
          final int _cursorIndexOfResList = CursorUtil.getColumnIndexOrThrow(_cursor, "res");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfExecIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "exec_index");
          final int _cursorIndexOfExecCount = CursorUtil.getColumnIndexOrThrow(_cursor, "exec_count");
          final int _cursorIndexOfNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "next_time");
          final List<ResTaskEntity> _result = new ArrayList<ResTaskEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ResTaskEntity _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final int _tmpTaskType;
            _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
            final List<ResEntity> _tmpResList;
            final String _tmp;
            // A NULL res column is passed to the converter as null rather than skipped.
            if (_cursor.isNull(_cursorIndexOfResList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfResList);
            }
            _tmpResList = __converters.jsonStringToResList(_tmp);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final int _tmpExecIndex;
            _tmpExecIndex = _cursor.getInt(_cursorIndexOfExecIndex);
            final int _tmpExecCount;
            _tmpExecCount = _cursor.getInt(_cursorIndexOfExecCount);
            final long _tmpNextTime;
            _tmpNextTime = _cursor.getLong(_cursorIndexOfNextTime);
            // The argument order must match the ResTaskEntity constructor: id, type, resource
            // list, create time, exec index, exec count, next time.
            _item = new ResTaskEntity(_tmpUniqueId,_tmpTaskType,_tmpResList,_tmpCreateTime,_tmpExecIndex,_tmpExecCount,_tmpNextTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement was acquired outside the Callable but is released here, so each call to
          // queryAllResTask uses its statement exactly once.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
