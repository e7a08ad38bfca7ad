/*
 * Exposes the map's entry count to scripts as a property.
 */
package com.dordevo.auto.runtime.module.collection

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsMapProperty {
    fun size(): Int
}
