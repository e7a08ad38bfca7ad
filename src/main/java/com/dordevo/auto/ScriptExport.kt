/*
 * Declares what a running script is given: its window and runtime contexts, liveness, state
 * listeners, event sending, suspending shared-data lookup by typed element, and closing.
 */
package com.dordevo.auto

import mh.awesome.util.MResult

/**
 * 向脚本提供的接口
 */
interface ScriptExport {

    val windowContext: MelodyWindowContext?
    val runtimeContext: MelodyRuntimeContext
    val isAlive: Boolean
    fun addOnStateChangedListener(listener: (State) -> Unit)

    fun setEventListener(eventListener: RuntimeEventListener?)
    fun send(name: String, vararg params: Any)

    /**
     * 挂起函数, 获取共享数据
     */
    suspend fun <R: Any> obtain(element: Element<R>): MResult<R>

    suspend fun close(flag: Int = -1)

}
