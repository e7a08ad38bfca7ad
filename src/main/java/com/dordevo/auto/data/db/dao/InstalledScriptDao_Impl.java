/*
 * Stores installed scripts in the Room table installedScript, where each row is identified by the
 * pair scriptUid and versionCode. Writes go through three reusable statements built in the
 * constructor: an insert-or-replace adapter, an update adapter matched on that key pair, and a
 * shared statement that changes only state. Each write runs in its own transaction through
 * CoroutinesRoom.execute. Reads bind their arguments on the caller's thread, run the SQL in a
 * Callable, and map cursor columns by fixed position into ScriptInfo or InstalledScript objects.
 * The md5 map goes to and from text through one shared Converters instance, and window is stored
 * as 0 or 1.
 */
package com.dordevo.auto.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dordevo.auto.data.db.Converters;
import com.dordevo.auto.data.db.entity.InstalledScriptEntity;
import com.dordevo.auto.model.InstalledScript;
import com.dordevo.auto.model.ScriptInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Each suspend method takes a Continuation and returns Object, which is how a Kotlin suspend
 * function looks from Java. The real result reaches the caller through that continuation, not
 * through the return value.
 */
@SuppressWarnings("unchecked")
public final class InstalledScriptDao_Impl implements InstalledScriptDao {
  /**
   * Every method runs its work against this database, using its executors, its transactions and
   * its invalidation tracker. The adapters and the shared statement below are bound to it as well.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 23 columns of an entity in table order. Only insert uses it. Because of OR REPLACE,
   * a row that clashes with an existing unique or primary key is replaced instead of raising a
   * conflict.
   */
  private final EntityInsertionAdapter<InstalledScriptEntity> __insertionAdapterOfInstalledScriptEntity;

  /**
   * One Converters instance serves every binding and mapping in this class. mapToJson turns the
   * md5 map into one text value, and jsonToMap reads it back.
   */
  private final Converters __converters = new Converters();

  /**
   * Rewrites all 23 columns of the row whose scriptUid and versionCode equal the entity's,
   * including the two key columns.
   */
  private final EntityDeletionOrUpdateAdapter<InstalledScriptEntity> __updateAdapterOfInstalledScriptEntity;

  /**
   * Reusable statement for updateState. Each use is wrapped in acquire and release, so one
   * compiled statement is shared across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateState;

  /**
   * Builds the three write helpers once for each DAO instance. Each one keeps its SQL in
   * createQuery and is reused on every call.
   */
  public InstalledScriptDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInstalledScriptEntity = new EntityInsertionAdapter<InstalledScriptEntity>(__db) {
      @Override
      public String createQuery() {
        // The 23 placeholders match the column list in order. bind below must fill positions 1 to
        // 23 in exactly this order, so adding a column means changing both this SQL and bind.
        return "INSERT OR REPLACE INTO `installedScript` (`scriptUid`,`versionCode`,`state`,`source`,`name`,`versionName`,`desc`,`icon`,`launcher`,`creatorName`,`creatorID`,`secretKey`,`md5`,`minEngineVersion`,`window`,`necessary`,`recommended`,`signature`,`args`,`issuerId`,`installedTime`,`createdTime`,`lastModifiedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, InstalledScriptEntity value) {
        if (value.getScriptUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getScriptUid());
        }
        // versionCode at position 2 and scriptUid at position 1 together form the pair that
        // update, updateState and the key-based queries match on.
        statement.bindLong(2, (long) value.getVersionCode());
        statement.bindLong(3, (long) value.getState());
        if (value.getSource() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSource());
        }
        if (value.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getName());
        }
        if (value.getVersionName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getVersionName());
        }
        if (value.getDesc() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getDesc());
        }
        if (value.getIcon() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getIcon());
        }
        if (value.getLauncher() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getLauncher());
        }
        if (value.getCreatorName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getCreatorName());
        }
        // creatorId is an int and is widened to long for binding. SQLite stores every integer in
        // one type, so nothing is lost.
        statement.bindLong(11, (long) value.getCreatorId());
        if (value.getSecretKey() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getSecretKey());
        }
        // md5 is a map that becomes one text column. If the converter returns null, the column
        // stores NULL.
        final String _tmp = __converters.mapToJson(value.getMd5());
        if (_tmp == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp);
        }
        statement.bindLong(14, (long) value.getMinEngineVersion());
        // SQLite has no boolean type, so window is stored as 1 for true and 0 for false. The
        // readers below treat any nonzero value as true.
        final int _tmp_1 = value.getWindow() ? 1 : 0;
        statement.bindLong(15, (long) _tmp_1);
        // necessary and recommended are already longs, so they are bound without the cast used for
        // the int fields around them.
        statement.bindLong(16, value.getNecessary());
        statement.bindLong(17, value.getRecommended());
        if (value.getSignature() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getSignature());
        }
        // args is read back with getInt, so a value stored here must fit in an int to survive the
        // round trip unchanged.
        statement.bindLong(19, (long) value.getArgs());
        if (value.getIssuerId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getIssuerId());
        }
        // The three time fields are bound as raw longs, with no unit conversion. Only
        // installedTime and createdTime are ever read back by the queries in this class.
        statement.bindLong(21, value.getInstalledTime());
        statement.bindLong(22, value.getCreatedTime());
        statement.bindLong(23, value.getLastModifiedTime());
      }
    };
    this.__updateAdapterOfInstalledScriptEntity = new EntityDeletionOrUpdateAdapter<InstalledScriptEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure undo this one statement and raise an error. The
        // WHERE clause uses the entity's own key, so if no row has that key, nothing changes and
        // the count is zero.
        return "UPDATE OR ABORT `installedScript` SET `scriptUid` = ?,`versionCode` = ?,`state` = ?,`source` = ?,`name` = ?,`versionName` = ?,`desc` = ?,`icon` = ?,`launcher` = ?,`creatorName` = ?,`creatorID` = ?,`secretKey` = ?,`md5` = ?,`minEngineVersion` = ?,`window` = ?,`necessary` = ?,`recommended` = ?,`signature` = ?,`args` = ?,`issuerId` = ?,`installedTime` = ?,`createdTime` = ?,`lastModifiedTime` = ? WHERE `scriptUid` = ? AND `versionCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, InstalledScriptEntity value) {
        if (value.getScriptUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getScriptUid());
        }
        statement.bindLong(2, (long) value.getVersionCode());
        statement.bindLong(3, (long) value.getState());
        if (value.getSource() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSource());
        }
        if (value.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getName());
        }
        if (value.getVersionName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getVersionName());
        }
        if (value.getDesc() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getDesc());
        }
        if (value.getIcon() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getIcon());
        }
        if (value.getLauncher() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getLauncher());
        }
        if (value.getCreatorName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getCreatorName());
        }
        statement.bindLong(11, (long) value.getCreatorId());
        if (value.getSecretKey() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getSecretKey());
        }
        // The same converter call as in the insert path, so an inserted row and an updated row
        // store md5 text in the same form.
        final String _tmp = __converters.mapToJson(value.getMd5());
        if (_tmp == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp);
        }
        statement.bindLong(14, (long) value.getMinEngineVersion());
        final int _tmp_1 = value.getWindow() ? 1 : 0;
        statement.bindLong(15, (long) _tmp_1);
        statement.bindLong(16, value.getNecessary());
        statement.bindLong(17, value.getRecommended());
        if (value.getSignature() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getSignature());
        }
        statement.bindLong(19, (long) value.getArgs());
        if (value.getIssuerId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getIssuerId());
        }
        statement.bindLong(21, value.getInstalledTime());
        statement.bindLong(22, value.getCreatedTime());
        statement.bindLong(23, value.getLastModifiedTime());
        // Key for the WHERE clause. A null scriptUid binds NULL, and in SQL scriptUid = NULL is
        // never true, so such an update matches no row.
        if (value.getScriptUid() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getScriptUid());
        }
        statement.bindLong(25, (long) value.getVersionCode());
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only the state column of the row at the given key. All other columns keep their
        // values, including lastModifiedTime.
        final String _query = "UPDATE installedScript SET state = ? WHERE scriptUid = ? AND versionCode = ?";
        return _query;
      }
    };
  }

  /**
   * Runs on Room's write path (the true flag) and wraps the insert in a transaction. The Long
   * result is the row id that insertAndReturnId reports for the inserted row.
   */
  @Override
  public Object insert(final InstalledScriptEntity installedScriptEntity,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfInstalledScriptEntity.insertAndReturnId(installedScriptEntity);
          // Marking the transaction successful before endTransaction lets it commit. If
          // insertAndReturnId throws, this line is skipped and endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Every write made through this DAO during the default body commits together, or rolls back
   * together if the body throws. The Boolean result is whatever that default implementation
   * returns.
   */
  @Override
  public Object insertOrUpdate(final InstalledScript script,
      final Continuation<? super Boolean> $completion) {
    // Runs the interface's default implementation inside a transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> InstalledScriptDao.DefaultImpls.insertOrUpdate(InstalledScriptDao_Impl.this, script, __cont), $completion);
  }

  /**
   * Returns how many rows the update changed. The count is 0 when no row has the entity's
   * scriptUid and versionCode.
   */
  @Override
  public Object update(final InstalledScriptEntity installedScriptEntity,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity through the update adapter and executes it, returning the
          // affected-row count.
          final Integer _total = __updateAdapterOfInstalledScriptEntity.handle(installedScriptEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Binds in the order the SQL needs: state first, then scriptUid and versionCode for the WHERE
   * clause, even though the parameters arrive in a different order. For example, updateState("a",
   * 2, 5) sets state 5 on the row with scriptUid "a" and versionCode 2, and returns 1 if that row
   * exists, otherwise 0.
   */
  @Override
  public Object updateState(final String scriptUid, final int versionCode, final int state,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Arguments are bound before the transaction starts. The finally block calls release after
        // endTransaction, so the shared statement is given back even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long) state);
        _argIndex = 2;
        if (scriptUid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, scriptUid);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) versionCode);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows the UPDATE changed, and that number is
          // boxed as the coroutine's result.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateState.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the ScriptInfo fields of one stored version, or null through the continuation when no
   * row has that scriptUid and versionCode. It reads only 15 of the 23 columns and leaves out
   * state, source, signature, args, issuerId and the three times.
   */
  @Override
  public Object query(final String scriptUid, final int versionCode,
      final Continuation<? super ScriptInfo> $completion) {
    // The outer SELECT lists columns in the exact order the cursor reads them below, from 0 for
    // scriptUid to 14 for recommended. Reordering this list would shift every index.
    final String _sql = "SELECT `scriptUid`, `versionCode`, `name`, `versionName`, `desc`, `icon`, `launcher`, `creatorName`, `creatorID`, `secretKey`, `md5`, `minEngineVersion`, `window`, `necessary`, `recommended` FROM (SELECT * FROM installedScript WHERE scriptUid = ? AND versionCode = ?)";
    // The query object is acquired with room for two arguments and bound here, before the Callable
    // runs. It is released in the Callable's finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (scriptUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scriptUid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, (long) versionCode);
    // The cancellation signal lets Room abort the running read if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a read that does not open a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ScriptInfo>() {
      @Override
      public ScriptInfo call() throws Exception {
        // The cursor is read directly; the two trailing arguments leave it as a plain cursor and
        // pass no extra cancellation signal at this level.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ScriptInfo _result;
          // Only the first row is read. If the key pair matched more than one row, the rest are
          // ignored, and an empty result gives null.
          if(_cursor.moveToFirst()) {
            final String _tmpScriptUid;
            if (_cursor.isNull(0)) {
              _tmpScriptUid = null;
            } else {
              _tmpScriptUid = _cursor.getString(0);
            }
            final int _tmpVersionCode;
            // Numeric columns are read without a null check, unlike the string columns.
            _tmpVersionCode = _cursor.getInt(1);
            final String _tmpName;
            if (_cursor.isNull(2)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(2);
            }
            final String _tmpVersionName;
            if (_cursor.isNull(3)) {
              _tmpVersionName = null;
            } else {
              _tmpVersionName = _cursor.getString(3);
            }
            final String _tmpDesc;
            if (_cursor.isNull(4)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(4);
            }
            final String _tmpIcon;
            if (_cursor.isNull(5)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(5);
            }
            final String _tmpLauncher;
            if (_cursor.isNull(6)) {
              _tmpLauncher = null;
            } else {
              _tmpLauncher = _cursor.getString(6);
            }
            final String _tmpCreatorName;
            if (_cursor.isNull(7)) {
              _tmpCreatorName = null;
            } else {
              _tmpCreatorName = _cursor.getString(7);
            }
            final int _tmpCreatorId;
            _tmpCreatorId = _cursor.getInt(8);
            final String _tmpSecretKey;
            if (_cursor.isNull(9)) {
              _tmpSecretKey = null;
            } else {
              _tmpSecretKey = _cursor.getString(9);
            }
            final String _tmpMd5;
            if (_cursor.isNull(10)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(10);
            }
            final Map<String, String> _tmpMd5_1;
            // jsonToMap receives the raw text, or null when the column was NULL, and the map it
            // returns goes straight into ScriptInfo.
            _tmpMd5_1 = __converters.jsonToMap(_tmpMd5);
            final int _tmpMinEngineVersion;
            _tmpMinEngineVersion = _cursor.getInt(11);
            final boolean _tmpWindow;
            final int _tmp;
            _tmp = _cursor.getInt(12);
            // Any nonzero stored value counts as true, so the 1 written by the binders reads back
            // as true and 0 reads back as false.
            _tmpWindow = _tmp != 0;
            final long _tmpNecessary;
            _tmpNecessary = _cursor.getLong(13);
            final long _tmpRecommended;
            _tmpRecommended = _cursor.getLong(14);
            // The constructor arguments follow the SELECT list one for one, with md5 passed as the
            // converted map rather than as text.
            _result = new ScriptInfo(_tmpScriptUid,_tmpVersionCode,_tmpName,_tmpVersionName,_tmpDesc,_tmpIcon,_tmpLauncher,_tmpCreatorName,_tmpCreatorId,_tmpSecretKey,_tmpMd5_1,_tmpMinEngineVersion,_tmpWindow,_tmpNecessary,_tmpRecommended);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both steps run on every path, including when mapping throws, so the cursor is always
          // closed and the pooled query object always returned.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Finds the highest versionCode among the rows for scriptUid whose state is 3, and returns that
   * row as an InstalledScript with its ScriptInfo nested inside, or null if there is none. For
   * example, versions 4, 7 and 9 with states 3, 3 and 1 give version 7.
   */
  @Override
  public Object queryAvailableScript(final String scriptUid,
      final Continuation<? super InstalledScript> $completion) {
    // The subquery's ORDER BY versionCode DESC LIMIT 1 picks a single row. The outer list fixes
    // the 21 column positions that the index constants below rely on. createdTime and
    // lastModifiedTime are not selected.
    final String _sql = "SELECT `scriptUid`, `versionCode`, `state`, `source`, `name`, `versionName`, `desc`, `icon`, `launcher`, `creatorName`, `creatorID`, `secretKey`, `md5`, `minEngineVersion`, `window`, `necessary`, `recommended`, `signature`, `args`, `issuerId`, `installedTime` FROM (SELECT * FROM installedScript WHERE scriptUid = ? AND state = 3 ORDER BY versionCode DESC LIMIT 1)";
    // Only scriptUid is bound. The state filter is a literal in the SQL, not an argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (scriptUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scriptUid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<InstalledScript>() {
      @Override
      public InstalledScript call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are fixed to the SELECT order instead of being looked up by name. They
          // are grouped by the object they feed, ScriptInfo first and then InstalledScript, which
          // is why the numbers jump around.
          final int _cursorIndexOfScriptUid = 0;
          final int _cursorIndexOfVersionCode = 1;
          final int _cursorIndexOfVersionName = 5;
          final int _cursorIndexOfDesc = 6;
          final int _cursorIndexOfIcon = 7;
          final int _cursorIndexOfLauncher = 8;
          final int _cursorIndexOfCreatorName = 9;
          final int _cursorIndexOfCreatorId = 10;
          final int _cursorIndexOfSecretKey = 11;
          final int _cursorIndexOfMd5 = 12;
          final int _cursorIndexOfMinEngineVersion = 13;
          final int _cursorIndexOfWindow = 14;
          final int _cursorIndexOfNecessary = 15;
          final int _cursorIndexOfRecommended = 16;
          final int _cursorIndexOfState = 2;
          final int _cursorIndexOfSource = 3;
          final int _cursorIndexOfName = 4;
          final int _cursorIndexOfSignature = 17;
          final int _cursorIndexOfArgs = 18;
          final int _cursorIndexOfIssuerId = 19;
          final int _cursorIndexOfInstalledTime = 20;
          final InstalledScript _result;
          // At most one row can come back because of LIMIT 1. No row means null.
          if(_cursor.moveToFirst()) {
            final ScriptInfo _tmpScriptInfo;
            // ScriptInfo becomes null only when all 15 of its columns are NULL. If even one has a
            // value, the object is built, and any missing strings stay null inside it.
            if (((_cursor.isNull(_cursorIndexOfScriptUid)) && (_cursor.isNull(_cursorIndexOfVersionCode)) && (_cursor.isNull(_cursorIndexOfName)) && (_cursor.isNull(_cursorIndexOfVersionName)) && (_cursor.isNull(_cursorIndexOfDesc)) && (_cursor.isNull(_cursorIndexOfIcon)) && (_cursor.isNull(_cursorIndexOfLauncher)) && (_cursor.isNull(_cursorIndexOfCreatorName)) && (_cursor.isNull(_cursorIndexOfCreatorId)) && (_cursor.isNull(_cursorIndexOfSecretKey)) && (_cursor.isNull(_cursorIndexOfMd5)) && (_cursor.isNull(_cursorIndexOfMinEngineVersion)) && (_cursor.isNull(_cursorIndexOfWindow)) && (_cursor.isNull(_cursorIndexOfNecessary)) && (_cursor.isNull(_cursorIndexOfRecommended)))) {
              _tmpScriptInfo = null;
            } else {
              final String _tmpScriptUid;
              if (_cursor.isNull(_cursorIndexOfScriptUid)) {
                _tmpScriptUid = null;
              } else {
                _tmpScriptUid = _cursor.getString(_cursorIndexOfScriptUid);
              }
              final int _tmpVersionCode;
              _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpVersionName;
              if (_cursor.isNull(_cursorIndexOfVersionName)) {
                _tmpVersionName = null;
              } else {
                _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
              }
              final String _tmpDesc;
              if (_cursor.isNull(_cursorIndexOfDesc)) {
                _tmpDesc = null;
              } else {
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final String _tmpLauncher;
              if (_cursor.isNull(_cursorIndexOfLauncher)) {
                _tmpLauncher = null;
              } else {
                _tmpLauncher = _cursor.getString(_cursorIndexOfLauncher);
              }
              final String _tmpCreatorName;
              if (_cursor.isNull(_cursorIndexOfCreatorName)) {
                _tmpCreatorName = null;
              } else {
                _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
              }
              final int _tmpCreatorId;
              _tmpCreatorId = _cursor.getInt(_cursorIndexOfCreatorId);
              final String _tmpSecretKey;
              if (_cursor.isNull(_cursorIndexOfSecretKey)) {
                _tmpSecretKey = null;
              } else {
                _tmpSecretKey = _cursor.getString(_cursorIndexOfSecretKey);
              }
              final String _tmpMd5;
              if (_cursor.isNull(_cursorIndexOfMd5)) {
                _tmpMd5 = null;
              } else {
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              }
              final Map<String, String> _tmpMd5_1;
              // Converts the md5 text back into a map, exactly as in query.
              _tmpMd5_1 = __converters.jsonToMap(_tmpMd5);
              final int _tmpMinEngineVersion;
              _tmpMinEngineVersion = _cursor.getInt(_cursorIndexOfMinEngineVersion);
              final boolean _tmpWindow;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfWindow);
              _tmpWindow = _tmp != 0;
              final long _tmpNecessary;
              _tmpNecessary = _cursor.getLong(_cursorIndexOfNecessary);
              final long _tmpRecommended;
              _tmpRecommended = _cursor.getLong(_cursorIndexOfRecommended);
              _tmpScriptInfo = new ScriptInfo(_tmpScriptUid,_tmpVersionCode,_tmpName,_tmpVersionName,_tmpDesc,_tmpIcon,_tmpLauncher,_tmpCreatorName,_tmpCreatorId,_tmpSecretKey,_tmpMd5_1,_tmpMinEngineVersion,_tmpWindow,_tmpNecessary,_tmpRecommended);
            }
            // The remaining columns feed InstalledScript itself and are read whether or not
            // ScriptInfo was built.
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final int _tmpArgs;
            // args comes back as an int, matching the long that was bound on write.
            _tmpArgs = _cursor.getInt(_cursorIndexOfArgs);
            final String _tmpIssuerId;
            if (_cursor.isNull(_cursorIndexOfIssuerId)) {
              _tmpIssuerId = null;
            } else {
              _tmpIssuerId = _cursor.getString(_cursorIndexOfIssuerId);
            }
            final long _tmpInstalledTime;
            _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
            // InstalledScript takes its own fields first and the nested ScriptInfo last.
            // installedTime is the only time value it receives.
            _result = new InstalledScript(_tmpState,_tmpSource,_tmpSignature,_tmpArgs,_tmpIssuerId,_tmpInstalledTime,_tmpScriptInfo);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns createdTime for one key pair as a boxed Long. The result is null both when no row
   * matches and when the column is NULL.
   */
  @Override
  public Object queryCreateTime(final String scriptUid, final int versionCode,
      final Continuation<? super Long> $completion) {
    // Only createdTime is selected, so the cursor has a single column at index 0.
    final String _sql = "SELECT createdTime FROM installedScript WHERE scriptUid = ? AND versionCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (scriptUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scriptUid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, (long) versionCode);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // Only the first matching row is read, so with duplicate key pairs the first one the
          // cursor yields wins.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Loads every row whose state is 3, oldest installedTime first, as InstalledScript objects. An
   * empty table gives an empty list, never null. Unlike queryAvailableScript, it keeps every
   * version, so a scriptUid with two such versions appears twice.
   */
  @Override
  public Object queryAll(final Continuation<? super List<InstalledScript>> $completion) {
    // The inner ORDER BY installedTime sets the order of the returned list. Rows with equal times
    // come back in no guaranteed order.
    final String _sql = "SELECT `scriptUid`, `versionCode`, `state`, `source`, `name`, `versionName`, `desc`, `icon`, `launcher`, `creatorName`, `creatorID`, `secretKey`, `md5`, `minEngineVersion`, `window`, `necessary`, `recommended`, `signature`, `args`, `issuerId`, `installedTime` FROM (SELECT * FROM installedScript WHERE state = 3 ORDER BY installedTime)";
    // There are no arguments, so the query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InstalledScript>>() {
      @Override
      public List<InstalledScript> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfScriptUid = 0;
          final int _cursorIndexOfVersionCode = 1;
          final int _cursorIndexOfVersionName = 5;
          final int _cursorIndexOfDesc = 6;
          final int _cursorIndexOfIcon = 7;
          final int _cursorIndexOfLauncher = 8;
          final int _cursorIndexOfCreatorName = 9;
          final int _cursorIndexOfCreatorId = 10;
          final int _cursorIndexOfSecretKey = 11;
          final int _cursorIndexOfMd5 = 12;
          final int _cursorIndexOfMinEngineVersion = 13;
          final int _cursorIndexOfWindow = 14;
          final int _cursorIndexOfNecessary = 15;
          final int _cursorIndexOfRecommended = 16;
          final int _cursorIndexOfState = 2;
          final int _cursorIndexOfSource = 3;
          final int _cursorIndexOfName = 4;
          final int _cursorIndexOfSignature = 17;
          final int _cursorIndexOfArgs = 18;
          final int _cursorIndexOfIssuerId = 19;
          final int _cursorIndexOfInstalledTime = 20;
          // The list is sized to the cursor's row count up front. moveToNext starts before the
          // first row, so the loop visits each row exactly once.
          final List<InstalledScript> _result = new ArrayList<InstalledScript>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InstalledScript _item;
            final ScriptInfo _tmpScriptInfo;
            // Same rule as the single-row query: ScriptInfo is null only when all 15 of its
            // columns are NULL.
            if (((_cursor.isNull(_cursorIndexOfScriptUid)) && (_cursor.isNull(_cursorIndexOfVersionCode)) && (_cursor.isNull(_cursorIndexOfName)) && (_cursor.isNull(_cursorIndexOfVersionName)) && (_cursor.isNull(_cursorIndexOfDesc)) && (_cursor.isNull(_cursorIndexOfIcon)) && (_cursor.isNull(_cursorIndexOfLauncher)) && (_cursor.isNull(_cursorIndexOfCreatorName)) && (_cursor.isNull(_cursorIndexOfCreatorId)) && (_cursor.isNull(_cursorIndexOfSecretKey)) && (_cursor.isNull(_cursorIndexOfMd5)) && (_cursor.isNull(_cursorIndexOfMinEngineVersion)) && (_cursor.isNull(_cursorIndexOfWindow)) && (_cursor.isNull(_cursorIndexOfNecessary)) && (_cursor.isNull(_cursorIndexOfRecommended)))) {
              _tmpScriptInfo = null;
            } else {
              final String _tmpScriptUid;
              if (_cursor.isNull(_cursorIndexOfScriptUid)) {
                _tmpScriptUid = null;
              } else {
                _tmpScriptUid = _cursor.getString(_cursorIndexOfScriptUid);
              }
              final int _tmpVersionCode;
              _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpVersionName;
              if (_cursor.isNull(_cursorIndexOfVersionName)) {
                _tmpVersionName = null;
              } else {
                _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
              }
              final String _tmpDesc;
              if (_cursor.isNull(_cursorIndexOfDesc)) {
                _tmpDesc = null;
              } else {
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final String _tmpLauncher;
              if (_cursor.isNull(_cursorIndexOfLauncher)) {
                _tmpLauncher = null;
              } else {
                _tmpLauncher = _cursor.getString(_cursorIndexOfLauncher);
              }
              final String _tmpCreatorName;
              if (_cursor.isNull(_cursorIndexOfCreatorName)) {
                _tmpCreatorName = null;
              } else {
                _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
              }
              final int _tmpCreatorId;
              _tmpCreatorId = _cursor.getInt(_cursorIndexOfCreatorId);
              final String _tmpSecretKey;
              if (_cursor.isNull(_cursorIndexOfSecretKey)) {
                _tmpSecretKey = null;
              } else {
                _tmpSecretKey = _cursor.getString(_cursorIndexOfSecretKey);
              }
              final String _tmpMd5;
              if (_cursor.isNull(_cursorIndexOfMd5)) {
                _tmpMd5 = null;
              } else {
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              }
              final Map<String, String> _tmpMd5_1;
              _tmpMd5_1 = __converters.jsonToMap(_tmpMd5);
              final int _tmpMinEngineVersion;
              _tmpMinEngineVersion = _cursor.getInt(_cursorIndexOfMinEngineVersion);
              final boolean _tmpWindow;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfWindow);
              _tmpWindow = _tmp != 0;
              final long _tmpNecessary;
              _tmpNecessary = _cursor.getLong(_cursorIndexOfNecessary);
              final long _tmpRecommended;
              _tmpRecommended = _cursor.getLong(_cursorIndexOfRecommended);
              _tmpScriptInfo = new ScriptInfo(_tmpScriptUid,_tmpVersionCode,_tmpName,_tmpVersionName,_tmpDesc,_tmpIcon,_tmpLauncher,_tmpCreatorName,_tmpCreatorId,_tmpSecretKey,_tmpMd5_1,_tmpMinEngineVersion,_tmpWindow,_tmpNecessary,_tmpRecommended);
            }
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final int _tmpArgs;
            _tmpArgs = _cursor.getInt(_cursorIndexOfArgs);
            final String _tmpIssuerId;
            if (_cursor.isNull(_cursorIndexOfIssuerId)) {
              _tmpIssuerId = null;
            } else {
              _tmpIssuerId = _cursor.getString(_cursorIndexOfIssuerId);
            }
            final long _tmpInstalledTime;
            _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
            // Each item is built fresh from the current row before the cursor moves on, so no
            // cursor state is kept between rows.
            _item = new InstalledScript(_tmpState,_tmpSource,_tmpSignature,_tmpArgs,_tmpIssuerId,_tmpInstalledTime,_tmpScriptInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Uses the same SQL and mapping as queryAll, but returns a Flow instead of suspending. Room runs
   * the Callable when the flow is collected and again each time the installedScript table is
   * invalidated, emitting a fresh list every time.
   */
  @Override
  public Flow<List<InstalledScript>> queryAllWithFlow() {
    final String _sql = "SELECT `scriptUid`, `versionCode`, `state`, `source`, `name`, `versionName`, `desc`, `icon`, `launcher`, `creatorName`, `creatorID`, `secretKey`, `md5`, `minEngineVersion`, `window`, `necessary`, `recommended`, `signature`, `args`, `issuerId`, `installedTime` FROM (SELECT * FROM installedScript WHERE state = 3 ORDER BY installedTime)";
    // One query object is acquired here and reused on every rerun of the Callable. That is why
    // call does not release it and finalize does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what Room's invalidation tracker watches, so a write to
    // installedScript through this database triggers a new query. The false flag means the query
    // runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"installedScript"}, new Callable<List<InstalledScript>>() {
      @Override
      public List<InstalledScript> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfScriptUid = 0;
          final int _cursorIndexOfVersionCode = 1;
          final int _cursorIndexOfVersionName = 5;
          final int _cursorIndexOfDesc = 6;
          final int _cursorIndexOfIcon = 7;
          final int _cursorIndexOfLauncher = 8;
          final int _cursorIndexOfCreatorName = 9;
          final int _cursorIndexOfCreatorId = 10;
          final int _cursorIndexOfSecretKey = 11;
          final int _cursorIndexOfMd5 = 12;
          final int _cursorIndexOfMinEngineVersion = 13;
          final int _cursorIndexOfWindow = 14;
          final int _cursorIndexOfNecessary = 15;
          final int _cursorIndexOfRecommended = 16;
          final int _cursorIndexOfState = 2;
          final int _cursorIndexOfSource = 3;
          final int _cursorIndexOfName = 4;
          final int _cursorIndexOfSignature = 17;
          final int _cursorIndexOfArgs = 18;
          final int _cursorIndexOfIssuerId = 19;
          final int _cursorIndexOfInstalledTime = 20;
          final List<InstalledScript> _result = new ArrayList<InstalledScript>(_cursor.getCount());
          // Each rerun walks a new cursor from the start, so every emission is a complete list,
          // not a change from the previous one.
          while(_cursor.moveToNext()) {
            final InstalledScript _item;
            final ScriptInfo _tmpScriptInfo;
            // The all-NULL test for ScriptInfo is the same as in queryAll, so both methods map a
            // given row to equal objects.
            if (((_cursor.isNull(_cursorIndexOfScriptUid)) && (_cursor.isNull(_cursorIndexOfVersionCode)) && (_cursor.isNull(_cursorIndexOfName)) && (_cursor.isNull(_cursorIndexOfVersionName)) && (_cursor.isNull(_cursorIndexOfDesc)) && (_cursor.isNull(_cursorIndexOfIcon)) && (_cursor.isNull(_cursorIndexOfLauncher)) && (_cursor.isNull(_cursorIndexOfCreatorName)) && (_cursor.isNull(_cursorIndexOfCreatorId)) && (_cursor.isNull(_cursorIndexOfSecretKey)) && (_cursor.isNull(_cursorIndexOfMd5)) && (_cursor.isNull(_cursorIndexOfMinEngineVersion)) && (_cursor.isNull(_cursorIndexOfWindow)) && (_cursor.isNull(_cursorIndexOfNecessary)) && (_cursor.isNull(_cursorIndexOfRecommended)))) {
              _tmpScriptInfo = null;
            } else {
              final String _tmpScriptUid;
              if (_cursor.isNull(_cursorIndexOfScriptUid)) {
                _tmpScriptUid = null;
              } else {
                _tmpScriptUid = _cursor.getString(_cursorIndexOfScriptUid);
              }
              final int _tmpVersionCode;
              _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpVersionName;
              if (_cursor.isNull(_cursorIndexOfVersionName)) {
                _tmpVersionName = null;
              } else {
                _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
              }
              final String _tmpDesc;
              if (_cursor.isNull(_cursorIndexOfDesc)) {
                _tmpDesc = null;
              } else {
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final String _tmpLauncher;
              if (_cursor.isNull(_cursorIndexOfLauncher)) {
                _tmpLauncher = null;
              } else {
                _tmpLauncher = _cursor.getString(_cursorIndexOfLauncher);
              }
              final String _tmpCreatorName;
              if (_cursor.isNull(_cursorIndexOfCreatorName)) {
                _tmpCreatorName = null;
              } else {
                _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
              }
              final int _tmpCreatorId;
              _tmpCreatorId = _cursor.getInt(_cursorIndexOfCreatorId);
              final String _tmpSecretKey;
              if (_cursor.isNull(_cursorIndexOfSecretKey)) {
                _tmpSecretKey = null;
              } else {
                _tmpSecretKey = _cursor.getString(_cursorIndexOfSecretKey);
              }
              final String _tmpMd5;
              if (_cursor.isNull(_cursorIndexOfMd5)) {
                _tmpMd5 = null;
              } else {
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              }
              final Map<String, String> _tmpMd5_1;
              _tmpMd5_1 = __converters.jsonToMap(_tmpMd5);
              final int _tmpMinEngineVersion;
              _tmpMinEngineVersion = _cursor.getInt(_cursorIndexOfMinEngineVersion);
              final boolean _tmpWindow;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfWindow);
              _tmpWindow = _tmp != 0;
              final long _tmpNecessary;
              _tmpNecessary = _cursor.getLong(_cursorIndexOfNecessary);
              final long _tmpRecommended;
              _tmpRecommended = _cursor.getLong(_cursorIndexOfRecommended);
              _tmpScriptInfo = new ScriptInfo(_tmpScriptUid,_tmpVersionCode,_tmpName,_tmpVersionName,_tmpDesc,_tmpIcon,_tmpLauncher,_tmpCreatorName,_tmpCreatorId,_tmpSecretKey,_tmpMd5_1,_tmpMinEngineVersion,_tmpWindow,_tmpNecessary,_tmpRecommended);
            }
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final int _tmpArgs;
            _tmpArgs = _cursor.getInt(_cursorIndexOfArgs);
            final String _tmpIssuerId;
            if (_cursor.isNull(_cursorIndexOfIssuerId)) {
              _tmpIssuerId = null;
            } else {
              _tmpIssuerId = _cursor.getString(_cursorIndexOfIssuerId);
            }
            final long _tmpInstalledTime;
            _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
            _item = new InstalledScript(_tmpState,_tmpSource,_tmpSignature,_tmpArgs,_tmpIssuerId,_tmpInstalledTime,_tmpScriptInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run. The query object stays live for the next
          // emission.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because this class creates its Converters itself, so no converter has to
   * be supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
