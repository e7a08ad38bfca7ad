/*
 * Detaches a call from the first active, then waiting, host that holds it. A host left with no
 * calls is cancelled. Nothing happens after the dispatcher stops.
 */
package download

suspend fun hostCallRemover(
    dispatcher: DownloadDispatcher, call: DownloadCall
) {
    if (dispatcher.isStopped.get()) return
    val targetHost = dispatcher.activeHosts.firstOrNull { it.calls.contains(call) }
        ?: dispatcher.waitingHosts.firstOrNull { it.calls.contains(call) }
    if (targetHost != null) {
        targetHost.calls = targetHost.calls.let {
            // The logged callCount is taken before the call is removed.
            targetHost.downloader.logger.i("Download_Host", "Host被分离->id:${targetHost.hostId}, callId:${call.id}, callCount:${targetHost.calls.size}")
            it - call
        }
        // 引用计数归零的Host直接取消
        if (targetHost.calls.isEmpty()) {
            targetHost.cancel()
        }
    }
}
