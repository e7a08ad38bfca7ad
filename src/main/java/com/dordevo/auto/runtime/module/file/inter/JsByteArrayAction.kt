/*
 * Declares the per-array calls scripts use on JsByteArray: listing, indexing and copying its
 * bytes.
 */
package com.dordevo.auto.runtime.module.file.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsByteArrayAction {

    fun toArray(): V8Array

    fun get(index: Int): Int?

    @Throws(CloneNotSupportedException::class)
    fun copy(): V8Object
}
