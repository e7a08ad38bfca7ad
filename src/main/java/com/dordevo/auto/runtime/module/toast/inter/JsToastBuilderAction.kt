package com.dordevo.auto.runtime.module.toast.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * Toast消息模块
 */
@JSRegister
interface JsToastBuilderAction {
    /**
     * Toast的内容
     */
    fun content(content:String): V8Object
    /**
     * 长时间显示
     */
    fun long() :V8Object
    /**
     * 短时间显示
     */
    fun short() :V8Object
}
