package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister

/**
 * 下载/上传任务进度监听函数.
 */
@JSRegister
interface JsProgressCallback : JsLambdaFunction {

    /**
     * 文件下载/上传进度回调监听.
     */
    fun invoke(progress: Int, total: Int)
}
