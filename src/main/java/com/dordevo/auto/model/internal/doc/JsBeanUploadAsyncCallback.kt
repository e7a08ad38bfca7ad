package com.dordevo.auto.model.internal.doc

/**
 * 上传任务对象回调.
 */
interface JsBeanUploadAsyncCallback : JsDeclareInterface
