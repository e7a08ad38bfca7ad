package com.dordevo.auto.runtime.module.ui.widget.widget.text.inter

import com.dordevo.auto.runtime.module.JSRegister

/**
 * JsText父类property
 * */
@JSRegister
interface JsTextProperty {
    /**
     * 获取文本
     * */
    fun text(): String
}
