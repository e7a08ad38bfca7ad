/*
 * Declares the script-callable map operations: key lookup, reads as a plain value or as a {key,
 * value} object, writes, removal and export as an array.
 */
package com.dordevo.auto.runtime.module.collection

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsMapAction {
    fun containKey(key: String): Boolean
    fun getKV(key: String): V8Object?
    fun getValue(key: String): Any?
    fun putKV(kv: V8Object): V8Object
    fun putValue(key: String, value: Any?): V8Object
    fun remove(key: String): V8Object
    fun toArray(): V8Array
}
