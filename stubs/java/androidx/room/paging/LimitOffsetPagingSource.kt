/*
 * Stands in for Room's room-paging artifact (androidx.room:room-paging), which the registry here does not
 * serve at Room's version 2.6.1: the PagingSource that room-compiler's generated DAOs return for
 * PagingSource<Int, T> queries. Pages of the source query by LIMIT/OFFSET, invalidated when its tables change.
 */
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turns a Room query into pages keyed by row offset. Each load runs on the IO dispatcher as two
 * separate queries: a COUNT(*) over the query, then a LIMIT/OFFSET page, both bound with the
 * query's own arguments. The first load adds a weak observer on the given tables, so that a change
 * to them invalidates the source.
 */
abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {

    constructor(supportSQLiteQuery: SupportSQLiteQuery, db: RoomDatabase, vararg tables: String) :
        this(RoomSQLiteQuery.copyFrom(supportSQLiteQuery), db, *tables)

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }
    private val observing = AtomicBoolean(false)

    override val jumpingSupported: Boolean get() = true

    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> = withContext(Dispatchers.IO) {
        if (observing.compareAndSet(false, true)) db.invalidationTracker.addWeakObserver(observer)
        val count = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") { if (it.moveToFirst()) it.getInt(0) else 0 }
        val key = (params.key ?: 0).coerceIn(0, count)
        // a prepend key is where the wanted page ends, any other key where it starts
        val limit = if (params is LoadParams.Prepend) minOf(key, params.loadSize) else params.loadSize
        val offset = if (params is LoadParams.Prepend) key - limit else key
        val rows = query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", limit, offset) { convertRows(it) }
        val end = offset + rows.size
        if (invalid) LoadResult.Invalid() else LoadResult.Page(
            data = rows,
            prevKey = if (offset > 0) offset else null,
            nextKey = if (end < count) end else null,
            itemsBefore = offset,
            itemsAfter = maxOf(0, count - end),
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

    private fun <T> query(sql: String, vararg limits: Int, read: (Cursor) -> T): T {
        val query = RoomSQLiteQuery.acquire(sql, sourceQuery.argCount + limits.size)
        query.copyArgumentsFrom(sourceQuery)
        limits.forEachIndexed { i, v -> query.bindLong(sourceQuery.argCount + i + 1, v.toLong()) }
        try {
            return db.query(query).use(read)
        } finally {
            query.release()
        }
    }
}
