package com.dordevo.auto.runtime.model.params

import app.download.model.FileType
import com.dordevo.auto.runtime.model.action.item.DownloadListener

/**
 * 若需要使用异步下载并监听下载结果，则可以声明入参
 */
class DownloadAsyncParams(
    type: FileType,
    url: String,
    path: String,
    timeout: Int?,
    // 已存在时跳过下载
    skipIfExist: Boolean = false,
    scriptId: String,
    val callback: DownloadListener
) : DownloadSyncParams(
    type = type,
    url = url,
    path = path,
    timeout = timeout,
    skipIfExist = skipIfExist,
    scriptId = scriptId
)
