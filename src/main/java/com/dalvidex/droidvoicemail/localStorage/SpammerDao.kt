/*
 * Room access to the spammer list: list inserts that replace conflicting rows, exact-match and
 * caller-built searches, the bare numbers for lookups, all rows as LiveData, and single or full
 * deletes that return the number of rows removed.
 */
package com.dalvidex.droidvoicemail.localStorage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery

import com.dalvidex.droidvoicemail.data.Spammer

@Dao
interface SpammerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSpammers(contact: List<Spammer>): List<Long>

    @Query(DatabaseContract.QUERY_SPAMMER + ":phoneNumber")
    fun searchSpammer(phoneNumber: String?): List<Spammer>

    /**
     * The caller builds the whole SELECT, and its columns must map onto Spammer.
     */
    @RawQuery
    fun searchSpammer(simpleSQLiteQuery: SimpleSQLiteQuery): List<Spammer>

    @Query(DatabaseContract.QUERY_ALL_SPAMMER_PHONE_NUMBER)
    fun getAllSpammerPhoneNumber(): List<String>

    @Query(DatabaseContract.QUERY_ALL_SPAMMER)
    fun getSpammers(): LiveData<List<Spammer>>

    /**
     * A null number binds NULL and deletes nothing, so the call returns 0.
     */
    @Query(DatabaseContract.DELETE_SPAMMER + ":phoneNumber")
    fun deleteSpammer(phoneNumber: String?): Int

    @Query(DatabaseContract.DELETE_ALL_SPAMMER)
    fun deleteAllSpammers(): Int
}
