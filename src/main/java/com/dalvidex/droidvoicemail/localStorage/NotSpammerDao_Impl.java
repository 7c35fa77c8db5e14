/*
 * Provides the Room-backed store for notSpammerTable, where each NotSpammer pairs an id with a
 * phone number. One insert adapter writes lists of rows inside a single transaction. Two reads map
 * _id and notSpammerPhoneNumber into NotSpammer the same way: one is a LiveData of the whole table
 * that re-queries whenever notSpammerTable changes, and the other is a blocking exact-match search
 * by phone number.
 */
package com.dalvidex.droidvoicemail.localStorage;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalvidex.droidvoicemail.data.NotSpammer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotSpammerDao_Impl implements NotSpammerDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE lets a NotSpammer with an existing _id overwrite that row instead of
  // failing.
  private final EntityInsertionAdapter<NotSpammer> __insertionAdapterOfNotSpammer;

  public NotSpammerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotSpammer = new EntityInsertionAdapter<NotSpammer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `notSpammerTable` (`_id`,`notSpammerPhoneNumber`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotSpammer value) {
        // A null id is bound as SQL NULL; a non-null Integer id is widened to long for bindLong.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNumber());
        }
      }
    };
  }

  @Override
  public List<Long> insertSpammers(final List<NotSpammer> contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the elements in list order inside one transaction and returns one row id per
      // element in the same order; an exception on any element rolls back all of them. An empty
      // list gives an empty result.
      final List<Long> _result = __insertionAdapterOfNotSpammer.insertAndReturnIdsList(contact);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<NotSpammer>> getNotSpammers() {
    final String _sql = "SELECT * FROM notSpammerTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query is held by the Callable for the LiveData's lifetime, and finalize releases it;
    // call() reruns whenever notSpammerTable is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[]{"notSpammerTable"}, false, new Callable<List<NotSpammer>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<NotSpammer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "notSpammerPhoneNumber");
          // The list is sized to the full result, one NotSpammer per row in cursor order.
          final List<NotSpammer> _result = new ArrayList<NotSpammer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NotSpammer _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item = new NotSpammer(_tmpId,_tmpPhoneNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<NotSpammer> searchNotSpammer(final String phoneNumber) {
    // The phone number is compared exactly as passed, with no normalising, so two spellings of the
    // same number are different keys; a null argument binds NULL and matches no row.
    final String _sql = "SELECT * FROM notSpammerTable WHERE notSpammerPhoneNumber =  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "notSpammerPhoneNumber");
      // A list is returned because several rows may share a number; it is empty when none match.
      final List<NotSpammer> _result = new ArrayList<NotSpammer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotSpammer _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item = new NotSpammer(_tmpId,_tmpPhoneNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because the columns map to Integer and String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
