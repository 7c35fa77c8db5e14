/*
 * Room access to the uploaded-contact table: a full read, a full delete that returns the number of
 * removed rows, and single or list inserts that replace rows with a clashing key and return the
 * new row ids.
 */
package com.dalvidex.droidvoicemail.localStorage

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery

import com.dalvidex.droidvoicemail.data.UploadPhoneContact

@Dao
interface ContactDao {

    @Query(DatabaseContract.QUERY_ALL_CONTACTS)
    fun getAllContacts(): List<UploadPhoneContact>

    @Query(DatabaseContract.DELETE_ALL_CONTACT)
    fun deleteAllContacts(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContact(uploadContact: UploadPhoneContact): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertsContacts(contact: List<UploadPhoneContact>): List<Long>

    /**
     * The caller supplies the whole SQL and owns the returned Cursor, which it must close.
     */
    @RawQuery
    fun getContactRecords(simpleSQLiteQuery: SimpleSQLiteQuery): Cursor
}
