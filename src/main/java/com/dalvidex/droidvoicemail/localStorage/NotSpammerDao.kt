/*
 * Room access to numbers marked as not spam: a list insert that replaces conflicting rows and
 * returns their row ids, all rows as LiveData, and an exact-match search by number.
 */
package com.dalvidex.droidvoicemail.localStorage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dalvidex.droidvoicemail.data.NotSpammer

@Dao
interface NotSpammerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSpammers(contact: List<NotSpammer>): List<Long>

    @Query(DatabaseContract.QUERY_ALL_NOT_SPAMMER)
    fun getNotSpammers(): LiveData<List<NotSpammer>>

    /**
     * Matches the number exactly as stored; a null argument returns an empty list.
     */
    @Query(DatabaseContract.QUERY_NOT_SPAMMER + ":phoneNumber")
    fun searchNotSpammer(phoneNumber: String?): List<NotSpammer>
}
