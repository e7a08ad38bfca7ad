/*
 * Supplies a list of CustomApi values built from a MelodyRuntimeContext.
 */
package com.dordevo.auto.core.executor

import com.dordevo.auto.MelodyRuntimeContext
import com.dordevo.auto.model.CustomApi

interface CustomApiProvider {
    fun invoke(info: MelodyRuntimeContext): List<CustomApi>
}
