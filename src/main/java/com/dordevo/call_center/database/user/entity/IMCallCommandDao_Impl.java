/*
 * Stores and looks up call command rows in the im_call_command table through the RoomDatabase
 * given to the constructor. upsert writes a whole entity keyed by unique_key. The two lookups each
 * return one row with state 1 for a number whose call times fall inside a window of 3000 (in the
 * same unit as the stored times) around the given values. updateCallEndTimeByNumberAndCallOutTime
 * stamps call_end_time on matching rows. The entity's plain number maps to column number and its
 * error message to column error. Every method first asserts it is not inside a suspending
 * transaction, so all of them are blocking calls, and both writes run in their own transaction.
 */
package com.dordevo.call_center.database.user.entity;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMCallCommandDao_Impl extends IMCallCommandDao {
  // Every statement, query and transaction in this DAO goes through this one database.
  private final RoomDatabase __db;

  // A single compiled UPDATE that is reused across calls. Each acquire must be paired with a
  // release, or later callers cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCallEndTimeByNumberAndCallOutTime;

  // Room's upsert adapter first runs the INSERT. When that insert hits a unique constraint
  // conflict, it runs the UPDATE keyed on unique_key instead.
  private final EntityUpsertionAdapter<IMCallCommand> __upsertionAdapterOfIMCallCommand;

  public IMCallCommandDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateCallEndTimeByNumberAndCallOutTime = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Parameters 3 and 4 both receive the same call-out time, so rows match when call_out_time
        // lies in the closed range from that value minus 3000 to that value plus 3000. For
        // example, 10000 matches any value from 7000 through 13000.
        final String _query = "UPDATE im_call_command SET call_end_time = ? WHERE number = ? AND call_out_time >= ? - 3000 AND call_out_time <= ? + 3000";
        return _query;
      }
    };
    this.__upsertionAdapterOfIMCallCommand = new EntityUpsertionAdapter<IMCallCommand>(new EntityInsertionAdapter<IMCallCommand>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IMCallCommand entity) {
        // Placeholders 1 to 7 follow the column order of the INSERT below. Null strings are bound
        // as SQL NULL.
        if (entity.getUniqueKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUniqueKey());
        }
        if (entity.getPlainNumber() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPlainNumber());
        }
        statement.bindLong(3, entity.getState());
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getCallOutTime());
        if (entity.getErrorMsg() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getErrorMsg());
        }
        statement.bindLong(7, entity.getCallEndTime());
      }

      @Override
      @NonNull
      public String createQuery() {
        // This is a plain INSERT without OR REPLACE, so a duplicate key raises the conflict that
        // makes the upsert adapter switch to the UPDATE.
        return "INSERT INTO `im_call_command` (`unique_key`,`number`,`state`,`create_time`,`call_out_time`,`error`,`call_end_time`) VALUES (?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<IMCallCommand>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IMCallCommand entity) {
        if (entity.getUniqueKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUniqueKey());
        }
        if (entity.getPlainNumber() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPlainNumber());
        }
        statement.bindLong(3, entity.getState());
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getCallOutTime());
        if (entity.getErrorMsg() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getErrorMsg());
        }
        statement.bindLong(7, entity.getCallEndTime());
        // Placeholder 8 is the WHERE key. It gets the same unique key as placeholder 1, so the key
        // column is rewritten with its own value.
        if (entity.getUniqueKey() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUniqueKey());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // Overwrites every column of the row whose unique_key matches the entity.
        return "UPDATE `im_call_command` SET `unique_key` = ?,`number` = ?,`state` = ?,`create_time` = ?,`call_out_time` = ?,`error` = ?,`call_end_time` = ? WHERE `unique_key` = ?";
      }
    });
  }

  // No type converters are needed to map this entity.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns every row in the order SQLite yields them, since there is no ORDER BY, and returns an
  // empty list when the table is empty. The upper-case table name still resolves because SQLite
  // table names are case-insensitive.
  @Override
  public List<IMCallCommand> queryAll() {
    final String _sql = "SELECT * FROM IM_CALL_COMMAND";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // before any row is read.
      final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
      final int _cursorIndexOfPlainNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCallOutTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_out_time");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfCallEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_end_time");
      final List<IMCallCommand> _result = new ArrayList<IMCallCommand>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMCallCommand _item;
        final String _tmpUniqueKey;
        if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
          _tmpUniqueKey = null;
        } else {
          _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        }
        final String _tmpPlainNumber;
        if (_cursor.isNull(_cursorIndexOfPlainNumber)) {
          _tmpPlainNumber = null;
        } else {
          _tmpPlainNumber = _cursor.getString(_cursorIndexOfPlainNumber);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpCallOutTime;
        _tmpCallOutTime = _cursor.getLong(_cursorIndexOfCallOutTime);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final long _tmpCallEndTime;
        _tmpCallEndTime = _cursor.getLong(_cursorIndexOfCallEndTime);
        // The argument order must match the IMCallCommand constructor: key, number, state, create
        // time, call-out time, error, end time.
        _item = new IMCallCommand(_tmpUniqueKey,_tmpPlainNumber,_tmpState,_tmpCreateTime,_tmpCallOutTime,_tmpErrorMsg,_tmpCallEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Matches rows where number is equal, state is 1, call_out_time is at most callCreateTime +
  // 3000, and call_end_time is between callEndTime and callEndTime + 3000. For example,
  // callCreateTime 5000 and callEndTime 20000 need call_out_time <= 8000 and call_end_time from
  // 20000 to 23000. LIMIT 1 without ORDER BY leaves the choice among several matches to SQLite. A
  // null number binds NULL, and number = NULL matches nothing.
  @Override
  public IMCallCommand queryByNumberAndCallCreateEndTime(final String number,
      final long callCreateTime, final long callEndTime) {
    final String _sql = "SELECT * FROM im_call_command WHERE number = ? AND state = 1 AND call_out_time <= ? + 3000 AND call_end_time <= ? + 3000 AND call_end_time >= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    _argIndex = 2;
    // Binding order follows the placeholders. callEndTime fills both the upper bound (3) and the
    // lower bound (4) of call_end_time.
    _statement.bindLong(_argIndex, callCreateTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, callEndTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, callEndTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
      final int _cursorIndexOfPlainNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCallOutTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_out_time");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfCallEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_end_time");
      final IMCallCommand _result;
      // When no row matches, the method returns null instead of an entity.
      if (_cursor.moveToFirst()) {
        final String _tmpUniqueKey;
        if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
          _tmpUniqueKey = null;
        } else {
          _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        }
        final String _tmpPlainNumber;
        if (_cursor.isNull(_cursorIndexOfPlainNumber)) {
          _tmpPlainNumber = null;
        } else {
          _tmpPlainNumber = _cursor.getString(_cursorIndexOfPlainNumber);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpCallOutTime;
        _tmpCallOutTime = _cursor.getLong(_cursorIndexOfCallOutTime);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final long _tmpCallEndTime;
        _tmpCallEndTime = _cursor.getLong(_cursorIndexOfCallEndTime);
        _result = new IMCallCommand(_tmpUniqueKey,_tmpPlainNumber,_tmpState,_tmpCreateTime,_tmpCallOutTime,_tmpErrorMsg,_tmpCallEndTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches state-1 rows for the number whose call_out_time lies from callCreateTime up to
  // callCreateTime + 3000. The window opens only forward, unlike the two-sided window in the
  // update. For example, 5000 accepts call_out_time values 5000 through 8000. Returns null when
  // nothing matches.
  @Override
  public IMCallCommand queryByNumberAndCallCreateTime(final String number,
      final long callCreateTime) {
    final String _sql = "SELECT * FROM im_call_command WHERE number = ? AND state = 1 AND call_out_time <= ? + 3000 AND call_out_time >= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, callCreateTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, callCreateTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
      final int _cursorIndexOfPlainNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCallOutTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_out_time");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfCallEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "call_end_time");
      final IMCallCommand _result;
      if (_cursor.moveToFirst()) {
        final String _tmpUniqueKey;
        if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
          _tmpUniqueKey = null;
        } else {
          _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        }
        final String _tmpPlainNumber;
        if (_cursor.isNull(_cursorIndexOfPlainNumber)) {
          _tmpPlainNumber = null;
        } else {
          _tmpPlainNumber = _cursor.getString(_cursorIndexOfPlainNumber);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpCallOutTime;
        _tmpCallOutTime = _cursor.getLong(_cursorIndexOfCallOutTime);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        final long _tmpCallEndTime;
        _tmpCallEndTime = _cursor.getLong(_cursorIndexOfCallEndTime);
        _result = new IMCallCommand(_tmpUniqueKey,_tmpPlainNumber,_tmpState,_tmpCreateTime,_tmpCallOutTime,_tmpErrorMsg,_tmpCallEndTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many rows received the new call_end_time, or 0 when none match; a null number also
  // gives 0.
  @Override
  public int updateCallEndTimeByNumberAndCallOutTime(final long callEndTime,
      final String number, final long callOutTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCallEndTimeByNumberAndCallOutTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, callEndTime);
    _argIndex = 2;
    if (number == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, number);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, callOutTime);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, callOutTime);
    try {
      // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
      // rolls the update back.
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The release sits in the outer finally, so the shared statement goes back even when
      // beginTransaction itself throws.
      __preparedStmtOfUpdateCallEndTimeByNumberAndCallOutTime.release(_stmt);
    }
  }

  // Wraps the adapter in one transaction, so the insert attempt and any fallback update commit or
  // roll back together.
  @Override
  public void upsert(final IMCallCommand entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfIMCallCommand.upsert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
