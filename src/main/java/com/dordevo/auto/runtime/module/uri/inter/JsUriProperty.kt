/*
 * Exposes the complete string form of a wrapped Uri.
 */
package com.dordevo.auto.runtime.module.uri.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsUriProperty {
    fun fullString(): String
}
