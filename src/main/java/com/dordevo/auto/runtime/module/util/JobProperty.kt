/*
 * Declares read-only queries for whether a job was cancelled or has completed.
 */
package com.dordevo.auto.runtime.module.util

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JobProperty {
    fun isCanceled(): Boolean
    fun isCompleted(): Boolean
}
