/*
 * Keeps a process-wide partial wake lock held. Each run acquires the lock if it is not held,
 * unless isRelease is set, and always returns CONTINUE. The lock and the flag live in the
 * companion, so all instances share them.
 */
package com.dordevo.call_center.service

import android.os.PowerManager
import app.AppContextHolder
import app.keepalive.WakeLockEventReceiver
import logging.LogHelper
import mh.awesome.log.LsLog
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

class WakeLockHolderWorker(params: LiteWorkerParameters) : LiteWorker(params) {

    override suspend fun doWork(): Then {
        when {
            isRelease -> {
                LsLog.i(LogTag, "WakeLockHolder已释放")
            }

            !wakeLock.isHeld -> {
                LsLog.i(LogTag, "Hold the wake lock!")
                try {
                    // acquire() with no timeout holds the lock until it is released elsewhere, and
                    // any exception is only logged.
                    wakeLock.acquire()
                } catch (e: Exception) {
                    LogHelper.logWithTag("Hold the wake lock failed:", e.message, LsLog, LogTag)
                }
            }
        }
        return Then.CONTINUE
    }

    companion object {
        private const val LogTag = "WakeLockHolder"
        private const val CATEGORY = "WakeLockHolder"

        /**
         * Starts as true, so runs take no lock until it is cleared.
         */
        var isRelease = true

        val wakeLock: PowerManager.WakeLock =
            AppContextHolder.getContext().getSystemService(PowerManager::class.java)!!
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CTI:WakeLockHolder")

        val eventReceiver = WakeLockEventReceiver()
    }
}
