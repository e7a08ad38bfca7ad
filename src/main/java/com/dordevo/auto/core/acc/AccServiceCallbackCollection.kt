/*
 * Keeps the accessibility callbacks registered at runtime and forwards them to whichever
 * AccService is live. Each add or remove call updates the stored collections and passes through to
 * AccService.instance when one exists. The init collector replays the whole stored set each time
 * the service state becomes Active, so listeners added while the service is disconnected take
 * effect on reconnect. Every path shares the object's own monitor. After close the collector is
 * gone, and nothing is replayed again.
 */
package com.dordevo.auto.core.acc

import com.dordevo.auto.AccEventListener
import com.dordevo.auto.AccService
import com.dordevo.auto.AccState
import com.dordevo.auto.ActiveWindowChangedListener
import com.dordevo.auto.runtime.MCloseable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 保存运行时登记的无障碍回调，并交给当前的 AccService；服务重新连接后再次登记。
 */
internal class AccServiceCallbackCollection : MCloseable {

    /**
     * Maps each listener to its event mask, kept in insertion order so that replay follows
     * registration order. Registering the same listener again replaces its mask.
     */
    private val eventListeners = LinkedHashMap<AccEventListener, Int>()

    private val activeWindowChangedListeners = LinkedHashSet<ActiveWindowChangedListener>()

    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        scope.launch {
            AccService.stateFlow.collect { state ->
                if (state is AccState.Active) {
                    // Uses the same monitor as the @Synchronized methods, so a replay never
                    // interleaves with a register or remove call.
                    synchronized(this@AccServiceCallbackCollection) {
                        eventListeners.forEach { (listener, events) -> state.acc.registerEventListener(listener, events) }
                        activeWindowChangedListeners.forEach { state.acc.addActiveWindowChangedListener(it) }
                    }
                }
            }
        }
    }

    @Synchronized
    fun registerEventListener(accEventListener: AccEventListener, events: Int) {
        eventListeners[accEventListener] = events
        AccService.instance?.registerEventListener(accEventListener, events)
    }

    @Synchronized
    fun unregisterEventListener(accEventListener: AccEventListener) {
        eventListeners.remove(accEventListener)
        AccService.instance?.unregisterEventListener(accEventListener)
    }

    @Synchronized
    fun addActiveWindowChangedListener(listener: ActiveWindowChangedListener) {
        activeWindowChangedListeners.add(listener)
        AccService.instance?.addActiveWindowChangedListener(listener)
    }

    @Synchronized
    fun removeActiveWindowChangedListener(listener: ActiveWindowChangedListener) {
        activeWindowChangedListeners.remove(listener)
        AccService.instance?.removeActiveWindowChangedListener(listener)
    }

    override suspend fun close() {
        // Cancelled first, so an Active state that arrives during teardown cannot re-register the
        // listeners being removed.
        scope.cancel()
        synchronized(this) {
            AccService.instance?.let { acc ->
                eventListeners.keys.forEach { acc.unregisterEventListener(it) }
                activeWindowChangedListeners.forEach { acc.removeActiveWindowChangedListener(it) }
            }
            eventListeners.clear()
            activeWindowChangedListeners.clear()
        }
    }
}
