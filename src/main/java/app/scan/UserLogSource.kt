package app.scan

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.auth.CallCenterClient
import com.dordevo.call_center.database.user.entity.LogEntity
import com.dordevo.call_center.database.user.entity.PublicLog

/**
 * The signed-in session's log and the paging source the main screen's log list reads.
 */
object UserLogSource {
    /** The signed-in session's log, or null when nobody is signed in. */
    fun currentLog(): PublicLog? = CallCenterClient.instance?.publicLog

    /** A new source each call, as Pager asks; signed out, an empty list. */
    fun pagingSource(): PagingSource<Int, LogEntity> = currentLog()?.logPagingData ?: EmptyLogSource()

    private class EmptyLogSource : PagingSource<Int, LogEntity>() {
        override fun getRefreshKey(state: PagingState<Int, LogEntity>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LogEntity> =
            LoadResult.Page(emptyList(), null, null)
    }
}
