/*
 * Enqueues a download call into the dispatcher. It refuses the call once the pool is stopped or
 * the call is past Waiting. Otherwise it joins the call to a matching active host, then a matching
 * waiting host, or a new waiting DownloadJob, and runs the pending-host starter. All matching and
 * list edits happen while holding call.lock.
 */
package download

import app.download.Failure
import app.download.StateLevel

suspend fun callEnqueueTask(
    pool: DownloadDispatcher, call: DownloadCall
) {
    if (pool.isStopped.get()) {
        call.setState(Failure(code = -3, message = "入队失败,CallPool已被销毁"))
        return
    }
    synchronized(call.lock) {
        // 非初始阶段的下载不作处理
        if (call.state.compareWith(StateLevel.Waiting) > 0) {
            pool.downloader.logger.i(
                "Download_Call",
                "Call入队失败->id:${call.id}, stateError:${call.state}"
            )
            return
        }
        // 尝试查找并加入现有的 ActiveTask 节点
        val existingDownloadTask = pool.activeHosts.firstOrNull { it.matchesCall(call) }
        if (existingDownloadTask != null) {
            existingDownloadTask.attachCall(call)
            return
        }
        // 尝试查找并加入现有的 WaitingTask 节点
        val existingDownloadHost = pool.waitingHosts.firstOrNull { it.matchesCall(call) }
            ?: pool.run queryingNotCompleted@{
                // This is reached only when no host matches both downloader and request. Any host
                // writing the same absolutePath then rejects the call, so no two hosts ever target
                // one file.
                if (pool.activeHosts.any { it.matchesStorage(call) } || pool.waitingHosts.any { it.matchesStorage(call) }) {
                    call.setState(
                        Failure(
                            code = -3, message = "入队失败,存在链接不同但存储路径相同的Call"
                        )
                    )
                    // The run lambda is inlined, so this returns from callEnqueueTask itself and
                    // skips attaching and starting.
                    return
                }
                DownloadJob(call.downloader, call.request, pool).also {
                    pool.waitingHosts.add(it)
                }
            }
        existingDownloadHost.attachCall(call)
        // The starter runs even when the call joined an existing waiting host.
        pool.runLocked {
            PendingHostStarter(pool)()
        }
        return
    }
}
