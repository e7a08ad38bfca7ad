/*
 * Declares a script-registered property interface whose single get method returns a V8 object.
 */
package com.dordevo.auto.runtime.module.ui.floating.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsFloatingWindowModuleProperty {

    /**
     * 获取对象
     */
    fun get(): V8Object
}
