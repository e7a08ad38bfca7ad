/*
 * Moves waiting hosts to active while the active count is below the high parallelism limit. For
 * each host it started, it either fails the host or launches a header fetch.
 */
package download

import app.download.Failure
import app.download.StateLevel
import kotlinx.coroutines.launch

internal class PendingHostStarter(val dispatcher: DownloadDispatcher) {

    suspend operator fun invoke() {
        // The loop iterates over a copy, because hosts are removed from waitingHosts as it runs.
        // Since the sequence is lazy, the limit is re-checked before each host. With a limit of 3,
        // 2 active hosts and 3 waiting hosts, only the first waiting host starts.
        dispatcher.waitingHosts.toList().asSequence()
            .filter {
                dispatcher.activeHosts.size < dispatcher.downloader.parallelismLimit.highLimit
            }.forEach { host ->
                host.downloader.logger.i("Download_Host", "Host开始->id:${host.hostId}")

                // A host must never be started twice, or started after it has completed.
                check(!host.started)
                check(!host.completed)

                host.started = true
                host.startTime = System.currentTimeMillis()
                // Retries for this host are allowed until this time.
                host.retryDeadline = (System.currentTimeMillis() + host.downloader.retryTimeout) //注意：设置重试时间

                host.callPool.run {
                    waitingHosts.remove(host)
                    activeHosts.add(host)
                    logParallelCount("开始")
                }

                // Fails the host when none of its calls is still waiting.
                if (host.calls.all { it.state > StateLevel.Waiting }) {
                    host.finish(
                        Failure(
                            message = 
                            "Calls状态异常:${host.calls.joinToString { it.state.toString() }}",
                            code = -2,
                        )
                    )
                } else {
                    // The job is stored on the host so the fetch can be tied to it later.
                    host.downloadJob = host.callPool.scope.launch {
                        hostHeaderFetch(host)
                    }
                }
            }
    }
}
