/*
 * Declares a single cancel operation for script-visible job handles.
 */
package com.dordevo.auto.runtime.module.util

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JobAction {
    fun cancel()
}
