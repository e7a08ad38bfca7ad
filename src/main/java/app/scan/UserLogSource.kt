package app.scan

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.AppContextHolder
import app.api.auth.LoginRepository
import app.api.auth.UserLogger
import com.dordevo.call_center.database.user.UserDatabase
import com.dordevo.call_center.database.user.entity.LogEntity
import com.dordevo.call_center.database.user.entity.PublicLog

/**
 * The signed-in user's log ([UserLogger] over that user's [UserDatabase]), opened once per user
 * id, and the paging source the main screen's log list reads.
 */
object UserLogSource {
    private var opened: Pair<Long, PublicLog>? = null

    /** The log of the given user; a different user id opens that user's database. */
    @Synchronized
    fun publicLog(userId: Long): PublicLog {
        opened?.let { if (it.first == userId) return it.second }
        val log = UserLogger(UserDatabase.open(AppContextHolder.getContext(), userId))
        opened = userId to log
        return log
    }

    /** The signed-in user's log, or null when nobody is signed in. */
    fun currentLog(): PublicLog? =
        LoginRepository.currentUser?.userInfo?.userId?.let { publicLog(it) }

    /** A new source each call, as Pager asks; signed out, an empty list. */
    fun pagingSource(): PagingSource<Int, LogEntity> = currentLog()?.logPagingData ?: EmptyLogSource()

    private class EmptyLogSource : PagingSource<Int, LogEntity>() {
        override fun getRefreshKey(state: PagingState<Int, LogEntity>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LogEntity> =
            LoadResult.Page(emptyList(), null, null)
    }
}
