/*
 * Thread factory whose null or blank name prefix is replaced by pool-N-thread, where N comes from
 * a counter shared by all instances.
 */
package com.dordevo.auto.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 创建普通优先级的守护线程，线程名为 前缀-序号
 */
open class DefaultThreadFactory(private var namePrefix: String? = null) :  ThreadFactory {
    init {
        if (namePrefix.isNullOrBlank()) {
            namePrefix = "pool-${poolNumber.getAndIncrement()}-thread"
        }
    }

    override fun newThread(r: Runnable?): Thread {
        val s = Thread(r, "$namePrefix-${threadNumber.getAndIncrement()}")
        if (!s.isDaemon) {
            s.isDaemon = true
        }
        if (s.priority != Thread.NORM_PRIORITY) {
            s.priority = Thread.NORM_PRIORITY
        }
        return s
    }

    companion object {
        /**
         * Shared across instances, so each unnamed factory takes the next pool number: first
         * pool-1-thread, then pool-2-thread.
         */
        private val poolNumber = AtomicInteger(1)
    }

    /**
     * Per-factory counter, so thread numbering restarts at 1 for every factory, as in
     * pool-1-thread-1.
     */
    private val threadNumber = AtomicInteger(1)
}
