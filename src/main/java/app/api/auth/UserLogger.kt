/*
 * Writes user-related log entries at three levels into the user database's log table, each insert
 * launched as a coroutine on one dedicated thread so the logging calls return at once. A counter
 * shared by those coroutines triggers clearOverflowLog with a limit of 1000 before every hundredth
 * insert. awaitComplete waits for the writes already queued and then cancels the scope and closes
 * the thread, after which newly launched writes do not run.
 */
package app.api.auth

import androidx.paging.PagingSource
import com.dordevo.call_center.database.user.UserDatabase
import com.dordevo.call_center.database.user.entity.LogEntity
import com.dordevo.call_center.database.user.entity.PublicLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

// 用户相关log,存到user的库
class UserLogger(private val userDatabase: UserDatabase) : PublicLog {

    /**
     * Counts inserts across all three levels; it is only read and incremented inside coroutines on
     * the single-thread dispatcher.
     */
    private var pendingCount = 0
    /**
     * One thread means the launched coroutine bodies never run in parallel with each other.
     */
    private val dispatcher = newSingleThreadContext("userLogContext")
    private val scope = CoroutineScope(dispatcher)
    private val maxLogs = 1000
    /**
     * Starting from 0, the trim runs before the 1st, 101st and 201st inserts and so on, since the
     * check happens before pendingCount is incremented.
     */
    private val trimInterval = 100 // 每写入 100 条清理一次

    override suspend fun awaitComplete() {
        // Only children that exist at this moment are joined; anything launched later is not
        // waited for.
        val jobs = scope.coroutineContext.job.children
        jobs.forEach { it.join() }
        scope.cancel()
        // The dispatcher is closed only after the joins and the cancel, so its thread is released
        // once the queued writes have finished.
        dispatcher.close()
    }


    override fun v(tag: String, content: String, timestamp: Long?) {
        // Level 1 here; i and e use 2 and 3. A null timestamp falls back to the time of the call,
        // not the time the insert runs.
        val log = LogEntity(
            level = 1,
            tag = tag,
            content = content,
            createTime = timestamp ?: System.currentTimeMillis()
        )
        scope.launch {
            userDatabase.logDao.apply {
                if (pendingCount % trimInterval == 0) {
                    clearOverflowLog(maxLogs)
                }
                insertOrUpdateLog(log)
                pendingCount++
            }
        }
    }

    override fun i(tag: String, content: String, timestamp: Long?) {
        val log = LogEntity(
            level = 2,
            tag = tag,
            content = content,
            createTime = timestamp ?: System.currentTimeMillis()
        )
        scope.launch {
            userDatabase.logDao.apply {
                if (pendingCount % trimInterval == 0) {
                    clearOverflowLog(maxLogs)
                }
                insertOrUpdateLog(log)
                pendingCount++
            }

        }
    }

    override fun e(tag: String, content: String, timestamp: Long?) {
        val log = LogEntity(
            level = 3,
            tag = tag,
            content = content,
            createTime = timestamp ?: System.currentTimeMillis()
        )
        scope.launch {
            userDatabase.logDao.apply {
                if (pendingCount % trimInterval == 0) {
                    clearOverflowLog(maxLogs)
                }
                insertOrUpdateLog(log)
                pendingCount++
            }
        }
    }

    /**
     * Each read of the property calls queryAllLog again rather than caching one PagingSource.
     */
    override val logPagingData: PagingSource<Int, LogEntity>
        get() = userDatabase.logDao.queryAllLog()
}
