/*
 * Declares the size query, answered from the backing array length.
 */
package com.dordevo.auto.runtime.module.file.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsByteArrayProperty {
    fun size(): Int
}
