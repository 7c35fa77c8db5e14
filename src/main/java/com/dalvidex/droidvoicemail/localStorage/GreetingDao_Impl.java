/*
 * Provides the Room-backed store for greetingTable, mapping each row to a Greeting and back. The
 * constructor builds three entity adapters and one shared UPDATE statement once, and the write
 * methods reuse them, each inside its own transaction. Reads map the six columns in the same order
 * the insert adapter binds them, turning the integer columns active and greeting_is_playing back
 * into booleans. The paging source and the two LiveData queries follow changes to greetingTable,
 * while getDefaultGreeting and getCountOfGreetingByName query once, blocking the calling thread.
 */
package com.dalvidex.droidvoicemail.localStorage;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalvidex.droidvoicemail.data.Greeting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GreetingDao_Impl implements GreetingDao {
  // Database that every adapter, shared statement and query below runs against;
  // assertNotSuspendingTransaction is checked on it before each blocking read or write.
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a Greeting whose _id already exists overwrites that row instead of
  // failing.
  private final EntityInsertionAdapter<Greeting> __insertionAdapterOfGreeting;

  // Deletes match on _id alone; every other field of the passed Greeting is ignored.
  private final EntityDeletionOrUpdateAdapter<Greeting> __deletionAdapterOfGreeting;

  // UPDATE OR ABORT rewrites all six columns of the row picked by _id, and a constraint violation
  // aborts the statement.
  private final EntityDeletionOrUpdateAdapter<Greeting> __updateAdapterOfGreeting;

  // Compiled once and handed out through acquire/release, so unSelectAllGreeting does not
  // recompile its SQL on each call.
  private final SharedSQLiteStatement __preparedStmtOfUnSelectAllGreeting;

  public GreetingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGreeting = new EntityInsertionAdapter<Greeting>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes parameter indexes 1 to 6 used by bind below, and the read
        // methods build Greeting in the same order.
        return "INSERT OR REPLACE INTO `greetingTable` (`_id`,`greeting_name`,`greeting_type`,`active`,`transcription`,`greeting_is_playing`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Greeting value) {
        // _id is a boxed Long, so a missing id is bound as SQL NULL rather than unboxed.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.get_id());
        }
        if (value.getGreeting_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGreeting_name());
        }
        // greeting_type is a primitive int, so this column never receives NULL.
        stmt.bindLong(3, value.getGreeting_type());
        final int _tmp;
        // Booleans are stored as 1 or 0; the read paths treat any non-zero value as true.
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getTranscription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTranscription());
        }
        final int _tmp_1;
        _tmp_1 = value.isPlaying() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    this.__deletionAdapterOfGreeting = new EntityDeletionOrUpdateAdapter<Greeting>(__db) {
      @Override
      public String createQuery() {
        // With a null _id the bound NULL makes `_id = NULL` match no row, so nothing is deleted
        // and handle returns 0.
        return "DELETE FROM `greetingTable` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Greeting value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.get_id());
        }
      }
    };
    this.__updateAdapterOfGreeting = new EntityDeletionOrUpdateAdapter<Greeting>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 6 set the new values and parameter 7 selects the row; both come from the
        // same _id, so an update never moves a row to a different key.
        return "UPDATE OR ABORT `greetingTable` SET `_id` = ?,`greeting_name` = ?,`greeting_type` = ?,`active` = ?,`transcription` = ?,`greeting_is_playing` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Greeting value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.get_id());
        }
        if (value.getGreeting_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGreeting_name());
        }
        stmt.bindLong(3, value.getGreeting_type());
        final int _tmp;
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getTranscription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTranscription());
        }
        final int _tmp_1;
        _tmp_1 = value.isPlaying() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // The WHERE key repeats the id bound at index 1.
        if (value.get_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.get_id());
        }
      }
    };
    this.__preparedStmtOfUnSelectAllGreeting = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row gets active = 0, including rows already at 0; the count
        // returned by unSelectAllGreeting is therefore the number of rows in the table.
        final String _query = "UPDATE greetingTable SET active = 0";
        return _query;
      }
    };
  }

  @Override
  public Long insertGreeting(final Greeting greeting) {
    // The transaction makes the insert all-or-nothing: if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row, which for a replaced row is its existing _id.
      final Long _result = __insertionAdapterOfGreeting.insertAndReturnId(greeting);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteGreeting(final Greeting greeting) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 1 when a row had that _id, 0 when none did.
      _total +=__deletionAdapterOfGreeting.handle(greeting);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateGreeting(final Greeting greeting) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 when no row has the Greeting's _id; no row is inserted in that case.
      _total +=__updateAdapterOfGreeting.handle(greeting);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateGreeting(final List<Greeting> greeting) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element and sums the counts, all in one
      // transaction, so an exception on any element rolls back the whole list. Example: three
      // greetings where one _id is absent returns 2.
      _total +=__updateAdapterOfGreeting.handleMultiple(greeting);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int unSelectAllGreeting() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnSelectAllGreeting.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUnSelectAllGreeting.release(_stmt);
    }
  }

  @Override
  public PagingSource<Integer, Greeting> getAllGreeting() {
    // No ORDER BY, so page contents follow SQLite's row order.
    final String _sql = "SELECT * FROM greetingTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The DataSource.Factory is wrapped by asPagingSourceFactory and invoked once to yield a
    // PagingSource; LimitOffsetDataSource pages this query with LIMIT/OFFSET and is invalidated
    // when greetingTable changes.
    return new DataSource.Factory<Integer, Greeting>() {
      @Override
      public LimitOffsetDataSource<Greeting> create() {
        return new LimitOffsetDataSource<Greeting>(__db, _statement, false, "greetingTable") {
          @Override
          protected List<Greeting> convertRows(Cursor cursor) {
            // Column indexes are looked up by name for each page's cursor; getColumnIndexOrThrow
            // throws if a column is absent.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfGreetingName = CursorUtil.getColumnIndexOrThrow(cursor, "greeting_name");
            final int _cursorIndexOfGreetingType = CursorUtil.getColumnIndexOrThrow(cursor, "greeting_type");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
            final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(cursor, "transcription");
            final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(cursor, "greeting_is_playing");
            // Sized to the row count of this page's cursor, not the whole table.
            final List<Greeting> _result = new ArrayList<Greeting>(cursor.getCount());
            while (cursor.moveToNext()) {
              final Greeting _item;
              final Long _tmpId;
              // Only the Long id needs an explicit NULL check; getString already returns null for
              // NULL text columns.
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpGreeting_name;
              _tmpGreeting_name = cursor.getString(_cursorIndexOfGreetingName);
              final int _tmpGreeting_type;
              _tmpGreeting_type = cursor.getInt(_cursorIndexOfGreetingType);
              final boolean _tmpActive;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfActive);
              // Any non-zero value counts as true, for example 2 becomes true and 0 becomes false.
              _tmpActive = _tmp != 0;
              final String _tmpTranscription;
              _tmpTranscription = cursor.getString(_cursorIndexOfTranscription);
              final boolean _tmpIsPlaying;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsPlaying);
              _tmpIsPlaying = _tmp_1 != 0;
              _item = new Greeting(_tmpId,_tmpGreeting_name,_tmpGreeting_type,_tmpActive,_tmpTranscription,_tmpIsPlaying);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  @Override
  public LiveData<Greeting> getCurrentActiveGreeting() {
    // LIMIT 1 keeps just one row even if several have active = 1; with no ORDER BY, SQLite decides
    // which one.
    final String _sql = "SELECT * FROM greetingTable WHERE active = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While the LiveData is observed, call() runs again each time greetingTable is invalidated;
    // the query lives as long as the Callable, so finalize releases it instead of a finally block.
    return __db.getInvalidationTracker().createLiveData(new String[]{"greetingTable"}, false, new Callable<Greeting>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Greeting call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfGreetingName = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_name");
          final int _cursorIndexOfGreetingType = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_type");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_is_playing");
          final Greeting _result;
          // With no active row, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpGreeting_name;
            _tmpGreeting_name = _cursor.getString(_cursorIndexOfGreetingName);
            final int _tmpGreeting_type;
            _tmpGreeting_type = _cursor.getInt(_cursorIndexOfGreetingType);
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp != 0;
            final String _tmpTranscription;
            _tmpTranscription = _cursor.getString(_cursorIndexOfTranscription);
            final boolean _tmpIsPlaying;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_1 != 0;
            _result = new Greeting(_tmpId,_tmpGreeting_name,_tmpGreeting_type,_tmpActive,_tmpTranscription,_tmpIsPlaying);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Greeting getDefaultGreeting() {
    // If several rows have greeting_type 1, only the first row the cursor returns is used; with
    // none, the method returns null.
    final String _sql = "SELECT * FROM greetingTable WHERE greeting_type = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread, unlike the LiveData queries.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGreetingName = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_name");
      final int _cursorIndexOfGreetingType = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_type");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfTranscription = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_is_playing");
      final Greeting _result;
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpGreeting_name;
        _tmpGreeting_name = _cursor.getString(_cursorIndexOfGreetingName);
        final int _tmpGreeting_type;
        _tmpGreeting_type = _cursor.getInt(_cursorIndexOfGreetingType);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final String _tmpTranscription;
        _tmpTranscription = _cursor.getString(_cursorIndexOfTranscription);
        final boolean _tmpIsPlaying;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_1 != 0;
        _result = new Greeting(_tmpId,_tmpGreeting_name,_tmpGreeting_type,_tmpActive,_tmpTranscription,_tmpIsPlaying);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // This statement is acquired per call, so it is released together with the cursor in
      // finally.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> getCountOfCustomGreeting() {
    // COUNT(*) returns one row with 0 when nothing matches, so observers see 0 for a table with no
    // type 2 rows.
    final String _sql = "SELECT COUNT(*) FROM greetingTable WHERE greeting_type == 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"greetingTable"}, false, new Callable<Integer>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public int getCountOfGreetingByName(final String greetingName) {
    // A null greetingName binds NULL, and `= NULL` matches nothing, so the count is 0.
    final String _sql = "SELECT COUNT(*) FROM greetingTable WHERE greeting_name =  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (greetingName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, greetingName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst fails only if the cursor has no row, in which case 0 is returned.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every column maps to a Long, String, int or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
