/*
 * Declares the runtime actions that scripts call, marked @JSRegister: module loading, watch,
 * combine and stick blocks, timeouts and delays, screen capture permission, work-time limits, exit
 * and async tasks. Each block-taking action comes in two forms, one taking a V8Function and one
 * taking a Kotlin lambda annotated @JSIgnore, so the same behaviour is reachable from JavaScript
 * and from Kotlin.
 */
package com.dordevo.auto.runtime.module.runtime.inter

import com.dordevo.auto.runtime.module.JSGlobalMethod
import com.dordevo.auto.runtime.module.JSIgnore
import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface RuntimeAction {

    /**
     * 从本地加载模块
     */
    @JSGlobalMethod
    @Throws(InterruptedException::class)
    fun require(path: String): V8Object

    fun watch(widgetNode: V8Object, block: V8Function): Any?

    @JSIgnore
    fun watch(widgetNode: V8Object, block: () -> Any?): Any?

    fun combine(block: V8Function): Any?

    @JSIgnore
    fun combine(block: () -> Any?): Any?

    fun notCombine(block: V8Function): Any?

    @JSIgnore
    fun notCombine(block: () -> Any?): Any?

    fun interruptCombine(message: String?)

    /**
     * Both globalTimeout and globalDelay take a duration in milliseconds as an Int.
     */
    fun globalTimeout(millis: Int)

    fun globalDelay(millis: Int)

    /**
     * 获取屏幕信息，并获取屏幕截图权限
     */
    fun screenAcquire(vararg _params: Any?): Boolean

    /**
     * 释放屏幕截图权限
     */
    fun screenRelease(): Boolean

    /**
     * 强制设置屏幕信息
     */
    fun screenMetrics(heightPixels: Int, widthPixels: Int)

    fun syncWindowInfoTimeout(millis: Int)

    /**
     * 更新脚本的工作耗时
     */
    fun refreshWorkTime(): Boolean

    /**
     * 设置忽略脚本本次的工作时间限制
     */
    @Throws(InterruptedException::class)
    fun ignoreWorkTimeLimit()

    /**
     * Takes varargs of any type, so exit may be called with no arguments at all.
     */
    fun exit(vararg params: Any?)

    /**
     * 绑定应用
     */
    fun stick(appOrPackageName: String, block: V8Function): Any?
    @JSIgnore
    fun stick(appOrPackageName: String, block: () -> Any?): Any?

    /**
     * 异步任务，返回 promise
     */
    fun async(vararg _params: Any?): V8Object

    fun widgetFindingInterval(millis: Int)
}
