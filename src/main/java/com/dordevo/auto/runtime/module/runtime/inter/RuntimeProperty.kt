/*
 * Declares runtime query properties: debug flag, screen state, launch mode, and remaining work
 * time, which may throw InterruptedException.
 */
package com.dordevo.auto.runtime.module.runtime.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface RuntimeProperty {
    fun isDebug(): Boolean

    fun screenState(): Int

    /**
     * 启动模式/运行模式
     */
    fun launchMode(): String

    @Throws(InterruptedException::class)
    fun remainingWorkTime(): Int
}
