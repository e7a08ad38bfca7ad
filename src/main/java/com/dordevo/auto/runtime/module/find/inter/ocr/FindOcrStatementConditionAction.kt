/*
 * Conditions for an OCR statement add with, which takes a widget node as a V8Object, to the ocr
 * starter and to the shared mode and count setters restated from FindCommonConditionAction.
 */
package com.dordevo.auto.runtime.module.find.inter.ocr

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.find.inter.FindCommonConditionAction
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindOcrStatementConditionAction :
    FindOcrMainStatementConditionAction,
    FindCommonConditionAction {

    fun with(
        widgetNode: V8Object,
    ): V8Object

    override fun mode(
        mode: Int,
    ): V8Object

    override fun atLeast(
        least: Int,
    ): V8Object

    override fun atMost(
        most: Int,
    ): V8Object

    override fun ignoreWebViewChildren(): V8Object
}
