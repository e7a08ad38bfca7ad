/*
 * Script-facing contract for showing, replacing and removing tagged coloured overlay rectangles.
 */
package com.dordevo.auto.runtime.module.ui.shield.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface ShieldModuleAction {
    fun add(tag: String, colorHexString: String, x: Int, y: Int, w: Int, h: Int): Boolean
    fun remove(tag: String)
    fun removeAll()
}
