/*
 * Condition setters shared by the widget and OCR statement builders, each handing a V8Object back
 * to JavaScript.
 */
package com.dordevo.auto.runtime.module.find.inter

import androidx.annotation.IntRange
import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindCommonConditionAction {

    fun mode(
        mode: Int,
    ): V8Object

    /**
     * IntRange(0) marks the count as non-negative for lint only; nothing here checks it at run
     * time.
     */
    fun atLeast(
        @IntRange(0)
        least: Int,
    ): V8Object

    fun atMost(
        @IntRange(0)
        most: Int,
    ): V8Object

    fun ignoreWebViewChildren(): V8Object
}
