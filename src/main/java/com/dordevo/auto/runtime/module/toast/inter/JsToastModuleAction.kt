/*
 * Module-level contract that restates the three builder setters, each returning a V8Object, and
 * adds no show call.
 */
package com.dordevo.auto.runtime.module.toast.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsToastModuleAction:JsToastBuilderAction {
    /**
     * Toast的内容
     */
    override fun content(content:String):V8Object

    /**
     * 长时间显示
     */
    override fun long() :V8Object

    /**
     * 短时间显示
     */
    override fun short() :V8Object
}
