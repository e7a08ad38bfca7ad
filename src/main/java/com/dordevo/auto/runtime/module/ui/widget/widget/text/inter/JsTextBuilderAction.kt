/*
 * Declares the setters a text widget's builder offers to scripts; each takes a plain value and
 * returns a V8Object, and JsTextAction extends this interface.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.text.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * Only setText and setHint accept a null String; the other string setters need a value.
 */
@JSRegister
interface JsTextBuilderAction {

    /**
     * 单行设置
     * */
    fun setSingleLine(single: Boolean): V8Object

    /**
     * 最大行数设置
     * */
    fun setMaxLines(lines: Int): V8Object

    /**
     * 文本
     * */
    fun setText(text: String?): V8Object

    /**
     * 设置Gravity
     * */
    fun setGravity(gravity: String): V8Object

    /**
     * 设置省略号显示
     * */
    fun setEllipsize(type: String): V8Object

    /**
     * 设置提示内容
     * */
    fun setHint(text: String?): V8Object

    /**
     * 设置字体大小
     * */
    fun setTextSize(size: Number): V8Object

    /**
     * 设置字体颜色
     * */
    fun setTextColor(colorHexString: String): V8Object
}
