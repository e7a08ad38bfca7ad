package com.dordevo.call_center.database.user.entity

import androidx.paging.PagingSource

/**
 * The user's log, shown on the main screen and uploaded with the user database. timestamp null
 * means now.
 */
interface PublicLog {
    fun v(tag: String, content: String, timestamp: Long? = null)

    fun i(tag: String, content: String, timestamp: Long? = null)

    fun e(tag: String, content: String, timestamp: Long? = null)

    /**
     * Returns once the writes queued so far are stored.
     */
    suspend fun awaitComplete()

    /**
     * The log table's rows, newest first, for the main screen's log list.
     */
    val logPagingData: PagingSource<Int, LogEntity>
}
