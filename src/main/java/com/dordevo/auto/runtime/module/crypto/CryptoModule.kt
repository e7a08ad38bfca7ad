/*
 * Module identified by the key "crypto"; its md5 hashing is passed straight to Encoder.md5.
 */
package com.dordevo.auto.runtime.module.crypto

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.crypto.inter.CryptoModuleAction
import mh.awesome.util.Encoder

class CryptoModule(melodyRuntime: MelodyRuntime) :
    JsModule(KEY, melodyRuntime), CryptoModuleAction {
    /**
     * The companion object is the module's key, which the constructor hands to JsModule.
     */
    companion object KEY : Key<CryptoModule>("crypto")

    override fun md5(text: String): String = Encoder.md5(text)
}
