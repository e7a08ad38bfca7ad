/*
 * Declares the script-callable md5 operation, which takes and returns text.
 */
package com.dordevo.auto.runtime.module.crypto.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface CryptoModuleAction {
    fun md5(text: String): String
}
