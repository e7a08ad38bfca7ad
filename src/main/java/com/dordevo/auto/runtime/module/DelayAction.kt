/*
 * Script-facing delay contract; @JSRegister lets register() expose delay on the V8 object.
 */
package com.dordevo.auto.runtime.module

import com.eclipsesource.v8.V8Object

@JSRegister
interface DelayAction {
    fun delay(millis: Int): V8Object?
}
