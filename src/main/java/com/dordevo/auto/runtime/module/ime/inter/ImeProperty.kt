package com.dordevo.auto.runtime.module.ime.inter

import com.dordevo.auto.runtime.module.JSRegister

/**
 * Script-facing properties of the "ime" module.
 */
@JSRegister
interface ImeProperty {
    /** 默认输入法的 id */
    val defaultIme: String
}
