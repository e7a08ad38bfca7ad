/*
 * Declares a two-argument callback taking a V8Object of data and an Int index.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * 单选弹窗-确定回调-方法.
 */
@JSRegister
interface JsSingleSelectDialogSelectedCallback : JsLambdaFunction {
    fun invoke(data: V8Object, index: Int)
}
