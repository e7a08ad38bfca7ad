/*
 * The read side of a find returns matches as a whole array, one by position, the first or the
 * last, or passes them to a JavaScript callback through async.
 */
package com.dordevo.auto.runtime.module.find.inter

import androidx.annotation.IntRange
import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

/**
 * FindOcrAction and FindAction extend this and restate each of these reads.
 */
@JSRegister
interface FindIndexAction {

    /**
     * @return 同步查找结果
     * @return 查找结果为空或者发生异常时，返回null
     */
    fun all(): V8Array?

    /**
     * @return 异步查找结果
     */
    fun async(
        callback: V8Function,
    ): V8Object

    /**
     * 获取第一个结果
     */
    fun first(): V8Object?

    /**
     * @return result[i]
     * @return 不存在第i个结果或者发生异常时，返回null
     */
    fun index(
        @IntRange(0)
        index: Int,
    ): V8Object?

    /**
     * 获取最后一个结果
     */
    fun last(): V8Object?
}
