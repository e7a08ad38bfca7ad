/*
 * Declares one suspending call that returns a stored string setting for a key.
 */
package com.dordevo.call_center.utils

import com.dordevo.auto.model.CustomApiRegister

@CustomApiRegister
interface CmiCustomApi {
    suspend fun getCmiStringSetting(key: String): String
}
