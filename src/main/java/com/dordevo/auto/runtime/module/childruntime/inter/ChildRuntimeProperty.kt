/*
 * Exposes the child runtime's current state to scripts as an integer code.
 */
package com.dordevo.auto.runtime.module.childruntime.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface ChildRuntimeProperty {
    /** 当前线程状态 */
    fun state(): Int
}
