/*
 * Reads and acts on OCR matches by combining the indexed reads of FindIndexAction, the clicks of
 * OcrResultAction and delay from DelayAction, each restated with the same signature.
 */
package com.dordevo.auto.runtime.module.find.inter.ocr

import com.dordevo.auto.runtime.module.DelayAction
import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.find.inter.FindIndexAction
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindOcrAction :
    FindIndexAction,
    OcrResultAction,
    DelayAction {

    override fun all(): V8Array?

    override fun async(
        callback: V8Function,
    ): V8Object

    override fun first(): V8Object?

    override fun index(
        index: Int,
    ): V8Object?

    override fun last(): V8Object?

    override fun click(): Boolean

    override fun doubleClick(): Boolean

    override fun longClick(): Boolean

    /**
     * delay returns a nullable V8Object, unlike the click actions, which return Boolean.
     */
    override fun delay(
        millis: Int,
    ): V8Object?
}
