/*
 * Declares read-only views of the storage module: entries as a V8Object, keys as a V8Array, and
 * the current size and its limit as Doubles.
 */
package com.dordevo.auto.runtime.module.storage.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

@JSRegister
interface StorageModuleProperty {
    fun entries(): V8Object

    fun sizeLimit(): Double

    fun size(): Double

    fun keys(): V8Array
}
