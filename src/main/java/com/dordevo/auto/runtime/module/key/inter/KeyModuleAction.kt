package com.dordevo.auto.runtime.module.key.inter

import com.dordevo.auto.runtime.module.JSRegister

/**
 * Script-facing global keys of the "key" module.
 */
@JSRegister
interface KeyModuleAction {
    /** 返回键 */
    fun back(): Boolean
}
