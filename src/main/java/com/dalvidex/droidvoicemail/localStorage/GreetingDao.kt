/*
 * Room access to greetings: inserts replace on key conflict, updates match entities by primary key
 * and return the number of rows changed, and reads come back directly, as LiveData, or as a
 * PagingSource for paged lists.
 */
package com.dalvidex.droidvoicemail.localStorage

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.dalvidex.droidvoicemail.data.Greeting

@Dao
interface GreetingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGreeting(greeting: Greeting): Long

    @Update
    fun updateGreeting(greeting: Greeting): Int

    @Update
    fun updateGreeting(greeting: List<Greeting>): Int

    @Query(DatabaseContract.GET_DEFAULT_GREETING)
    fun getDefaultGreeting(): Greeting

    /**
     * Room keys this PagingSource by Int position and invalidates it when greetingTable changes,
     * so a pager must then request a fresh one.
     */
    @Query(DatabaseContract.QUERY_ALL_GREETING)
    fun getAllGreeting(): PagingSource<Int, Greeting>

    @Query(DatabaseContract.QUERY_CURRENT_ACTIVE_GREETING)
    fun getCurrentActiveGreeting(): LiveData<Greeting>

    @Query(DatabaseContract.UNSELECT_ALL_GREETING)
    fun unSelectAllGreeting(): Int

    @Delete
    fun deleteGreeting(greeting: Greeting): Int

    @Query(DatabaseContract.GET_COUNT_OF_CUSTOM_GREETING)
    fun getCountOfCustomGreeting(): LiveData<Int>

    /**
     * A null name binds NULL, and = NULL matches no row, so the count is 0.
     */
    @Query(DatabaseContract.QUERY_GREETING_BY_NAME + ":greetingName")
    fun getCountOfGreetingByName(greetingName: String?): Int
}
