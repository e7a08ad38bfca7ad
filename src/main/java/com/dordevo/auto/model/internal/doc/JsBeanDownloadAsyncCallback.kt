package com.dordevo.auto.model.internal.doc

/**
 * 下载任务对象回调.
 */
interface JsBeanDownloadAsyncCallback : JsDeclareInterface
