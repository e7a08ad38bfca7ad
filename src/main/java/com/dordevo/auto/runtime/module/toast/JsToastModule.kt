/*
 * Toast module registered under the key "toast". Each setter starts a fresh delegating builder, so
 * settings from one module-level call never carry into another.
 */
package com.dordevo.auto.runtime.module.toast

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.toast.inter.JsToastModuleAction
import com.eclipsesource.v8.V8Object

/**
 * Toast消息模块
 */
class JsToastModule (melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), JsToastModuleAction {

    companion object KEY : Key<JsToastModule>("toast")

    /**
     * The returned object belongs to the new builder, which holds the settings and offers show().
     */
    override fun content(content: String): V8Object {
        return JsToastBuilder.DelegationJsToastBuilder(melodyRuntime).content(content)
    }

    override fun long(): V8Object {
        return JsToastBuilder.DelegationJsToastBuilder(melodyRuntime).long()
    }

    override fun short(): V8Object {
        return JsToastBuilder.DelegationJsToastBuilder(melodyRuntime).short()
    }
}
