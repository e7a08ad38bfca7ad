/*
 * Download parameters: file type, URL, target path, optional timeout, skip-if-exists flag and
 * script id. Only type and url can be reassigned after construction.
 */
package com.dordevo.auto.runtime.model.params

import app.download.model.FileType

/**
 * 若不需要使用异步下载并监听下载结果，则可以声明入参
 */
open class DownloadSyncParams(
    var type: FileType,
    var url: String,
    val path: String,
    val timeout: Int? = null,
    // 已存在时跳过下载
    val skipIfExist: Boolean = false,
    val scriptId: String
) : ActionParams() {

    override fun toString() =
        "${super.toString()},type=$type,url=$url,path=$path,timeout=$timeout,skipIfExist:$skipIfExist"
}
