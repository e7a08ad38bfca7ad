/*
 * Keeps application log entries in the log table. It inserts or replaces an entry and returns its
 * row id, trims the table down to the newest entries by create_time, and exposes all entries
 * newest first as a PagingSource. Both writes are suspending calls: each hands a Callable to
 * CoroutinesRoom.execute with inTransaction set, and the result comes back through the
 * continuation.
 */
package com.dordevo.call_center.database.user.entity;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogEntityDao_Impl implements LogEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogEntity> __insertionAdapterOfLogEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearOverflowLog;

  public LogEntityDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LogEntity entity) {
        statement.bindLong(1, entity.getLevel());
        if (entity.getTag() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTag());
        }
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContent());
        }
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getId());
      }

      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entry leaves the key for SQLite to assign.
        // Any other id is written as given, and OR REPLACE overwrites a row it conflicts with.
        return "INSERT OR REPLACE INTO `log` (`level`,`tag`,`content`,`create_time`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }
    };
    this.__preparedStmtOfClearOverflowLog = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keeps the maxLogCount rows with the latest create_time and deletes the rest. For
        // example, 1200 rows with a limit of 1000 drops the 200 oldest. A limit of 0 empties the
        // table, and a negative limit means no limit in SQLite, so nothing is deleted.
        final String _query = "delete from log where id not in (select id from log order by create_time desc limit ?)";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Resumes with the row id that insertAndReturnId reports for the written entry.
  @Override
  public Object insertOrUpdateLog(final LogEntity logs, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfLogEntity.insertAndReturnId(logs);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Resumes with the number of rows deleted, which is 0 when the table already fits the limit.
  @Override
  public Object clearOverflowLog(final int maxLogCount, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearOverflowLog.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, maxLogCount);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearOverflowLog.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public PagingSource<Integer, LogEntity> queryAllLog() {
    final String _sql = "select * from log order by create_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The paging source runs the query page by page with LIMIT and OFFSET, and invalidates itself
    // when the log table changes. convertRows maps just the rows of one page.
    return new LimitOffsetPagingSource<LogEntity>(_statement, __db, "log") {
      @Override
      @NonNull
      protected List<LogEntity> convertRows(@NonNull final Cursor cursor) {
        final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(cursor, "level");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final List<LogEntity> _result = new ArrayList<LogEntity>(cursor.getCount());
        while (cursor.moveToNext()) {
          final LogEntity _item;
          final int _tmpLevel;
          _tmpLevel = cursor.getInt(_cursorIndexOfLevel);
          final String _tmpTag;
          if (cursor.isNull(_cursorIndexOfTag)) {
            _tmpTag = null;
          } else {
            _tmpTag = cursor.getString(_cursorIndexOfTag);
          }
          final String _tmpContent;
          if (cursor.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = cursor.getString(_cursorIndexOfContent);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
          // id is not a constructor argument, so it is read and set after the entity is built.
          _item = new LogEntity(_tmpLevel,_tmpTag,_tmpContent,_tmpCreateTime);
          final long _tmpId;
          _tmpId = cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      }
    };
  }
}
