/*
 * Lets one runtime id hold the screen at a time, with a timer that releases each hold after its
 * duration. Acquirers retry until tryHold succeeds or the timeout ends. Releasing clears the
 * holder and signals the conflated channel.
 */
package com.dordevo.auto.runtime.resource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 屏幕资源：同一时间只由一个运行环境（按运行时 id）占用。
 * screenState：0 无人占用，1 由该运行环境占用，2 由其它运行环境占用。
 */
object Screen {

    @Volatile
    var screenHolderId: Int? = null
        private set

    /**
     * 屏幕被释放时发送，唤醒一个等待者
     */
    val channel = Channel<Unit>(Channel.CONFLATED)

    private val scope = CoroutineScope(Dispatchers.Default)

    private var releaseJob: Job? = null

    /**
     * 占用屏幕，最多等待 acquirementTimeout 毫秒；占用 duration 毫秒后自动释放
     */
    suspend fun screenAcquire(id: Int, acquirementTimeout: Int, duration: Int): Boolean {
        // On timeout withTimeoutOrNull gives null, which becomes false.
        return withTimeoutOrNull(acquirementTimeout.toLong()) {
            while (!tryHold(id, duration)) {
                screenAcquire()
            }
            true
        } ?: false
    }

    @Synchronized
    private fun tryHold(id: Int, duration: Int): Boolean {
        val holder = screenHolderId
        // The same id may re-acquire, and doing so restarts the release timer.
        if (holder != null && holder != id) return false
        screenHolderId = id
        // Cancelling the previous timer keeps an earlier hold's timer from releasing this new one.
        releaseJob?.cancel()
        releaseJob = scope.launch {
            delay(duration.toLong())
            screenRelease(id)
        }
        return true
    }

    /**
     * 释放屏幕；被其它运行环境占用时返回 false
     */
    @Synchronized
    fun screenRelease(id: Int): Boolean {
        // Nobody holding counts as released.
        val holder = screenHolderId ?: return true
        if (holder != id) return false
        screenHolderId = null
        releaseJob?.cancel()
        releaseJob = null
        // Conflated: several releases with no receiver leave one pending signal.
        channel.trySend(Unit)
        return true
    }

    fun screenState(id: Int): Int = when (screenHolderId) {
        null -> 0
        id -> 1
        else -> 2
    }

    @Synchronized
    fun reset() {
        releaseJob?.cancel()
        releaseJob = null
        screenHolderId = null
        // Signals even when nobody held the screen, so a waiting acquirer retries.
        channel.trySend(Unit)
    }
}
