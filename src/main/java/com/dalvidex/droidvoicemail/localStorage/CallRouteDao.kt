/*
 * Room access to the call route table: inserts replace any row with the same key, update and
 * delete match on the entity's primary key and return the affected row count, and the full list is
 * observed as LiveData that emits again when the table changes.
 */
package com.dalvidex.droidvoicemail.localStorage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.dalvidex.droidvoicemail.data.CallRoute

@Dao
interface CallRouteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCallRoute(callRoute: CallRoute): Long

    @Update
    fun updateCallRoute(callRoute: CallRoute): Int

    @Query(DatabaseContract.DELETE_ALL_CALL_ROUTES)
    fun deleteAllCallRoutes()

    @Delete
    fun deleteCallRoute(callRoute: CallRoute): Int

    @Query(DatabaseContract.GET_ALL_CALL_ROUTES)
    fun getAllCallRoutes(): LiveData<List<CallRoute>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCallRouteList(callRouteList: List<CallRoute>)
}
