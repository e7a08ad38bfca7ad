package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * 任务回调.
 */
@JSRegister
interface JsDownloadAsyncResultCallback : JsLambdaFunction {

    /**
     * 下载任务结束时回调.
     */
    fun invoke(uri: V8Object?)
}
