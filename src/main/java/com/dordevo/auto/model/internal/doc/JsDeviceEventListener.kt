/*
 * Declares a callback taking an Int event code plus a V8Object of event details.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * 设备事件监听.
 */
@JSRegister
interface JsDeviceEventListener : JsLambdaFunction {

    fun invoke(event: Int, eventInfo: V8Object)
}
