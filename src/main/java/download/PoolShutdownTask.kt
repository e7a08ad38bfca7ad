/*
 * Cancels every waiting host, then every active host, then shuts down the pool's executor.
 */
package download

fun poolShutdownTask(pool: DownloadDispatcher) {
    // 取消并清空所有等待中的任务（取消时会从列表中移除，因此遍历副本）
    for (targetSlot in pool.waitingHosts.toList()) {
        targetSlot.cancel()
    }
    // 取消并清空所有活动任务
    for (targetSlot in pool.activeHosts.toList()) {
        targetSlot.cancel()
    }
    // 关闭线程池
    pool.executor.shutdown()
}
