/*
 * Registered under the key "upload", this module starts a builder chain for scripts. Each method
 * makes a fresh DelegationBuilder, applies one setter and returns that builder's V8 object. Later
 * chained calls and call() or asyncCall() then act on that same builder.
 */
package com.dordevo.auto.runtime.module.upload

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.upload.inter.UploadModuleAction
import com.eclipsesource.v8.V8Object

class UploadModule(melodyRuntime: MelodyRuntime) :
    JsModule(KEY, melodyRuntime),
    UploadModuleAction {

    override fun uri(uri: V8Object): V8Object =
        UploadBuilder.DelegationBuilder(melodyRuntime).uri(uri)

    override fun skipIfExist(isSkip: Boolean): V8Object =
        UploadBuilder.DelegationBuilder(melodyRuntime).skipIfExist(isSkip)

    override fun timeout(timeout: Int): V8Object =
        UploadBuilder.DelegationBuilder(melodyRuntime).timeout(timeout)

    companion object KEY : Key<UploadModule>("upload")
}
