/*
 * Stand-in for room-paging's androidx.room.paging.LimitOffsetPagingSource, in the form that Room
 * 2.6's generated DAO code uses (constructor of query, database and tables; convertRows(Cursor)).
 * room-paging is served only at 2.8, which needs room-runtime 2.8. It pages the query with LIMIT
 * and OFFSET and invalidates itself when one of the watched tables changes.
 */
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }

    init {
        db.invalidationTracker.addWeakObserver(observer)
    }

    override val jumpingSupported: Boolean get() = true

    protected abstract fun convertRows(cursor: Cursor): List<Value>

    /**
     * The count and the page run as two separate queries with no transaction, and no load ever
     * returns LoadResult.Invalid. Room-paging runs its first load in a transaction and returns
     * Invalid when the tables changed during a load.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> = withContext(Dispatchers.IO) {
        val count = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") { if (it.moveToFirst()) it.getInt(0) else 0 }
        val key = params.key ?: 0
        val offset = when (params) {
            is LoadParams.Prepend -> max(0, key - params.loadSize)
            else -> key
        }
        val limit = if (params is LoadParams.Prepend) key - offset else params.loadSize
        val rows = query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT $limit OFFSET $offset", ::convertRows)
        val end = offset + rows.size
        LoadResult.Page(
            data = rows,
            prevKey = if (offset > 0) offset else null,
            nextKey = if (end < count) end else null,
            itemsBefore = offset,
            itemsAfter = max(0, count - end),
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { max(0, it - state.config.initialLoadSize / 2) }

    private fun <R> query(sql: String, read: (Cursor) -> R): R {
        val statement = RoomSQLiteQuery.acquire(sql, sourceQuery.argCount)
        statement.copyArgumentsFrom(sourceQuery)
        try {
            return db.query(statement).use(read)
        } finally {
            statement.release()
        }
    }
}
