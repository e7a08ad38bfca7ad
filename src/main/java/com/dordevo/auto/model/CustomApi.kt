/*
 * Contract for a script API: a runtime context, a data string, and methods keyed by name.
 */
package com.dordevo.auto.model

import com.dordevo.auto.MelodyRuntimeContext

import java.lang.reflect.Method

interface CustomApi {
    var context: MelodyRuntimeContext?

    val data: String

    val methods: Map<String, Method>
}
