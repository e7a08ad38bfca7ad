package com.dordevo.auto.runtime.module.ui.dialog.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

/**
 * Unlike the alert setters, these parameters are non-null, and each setter returns a V8Object.
 */
@JSRegister
interface JsSelectDialogStyleAction {

    /** 声明标题Text
     *
     * @param text 标题内容
     */
    fun setTitle(text: String): V8Object

    /** 声明Data数据列表
     *
     * @param data 数据列表
     */
    fun setData(data: V8Array): V8Object

    /** 设置Data项选中时回调函数
     *
     * @param callback 回调函数
     */
    fun setOnSelectedCallback(callback: V8Function): V8Object

}
