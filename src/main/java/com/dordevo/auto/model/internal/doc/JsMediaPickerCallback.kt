package com.dordevo.auto.model.internal.doc

/**
 * 文件多媒体选择任务对象.
 */
interface JsMediaPickerCallback : JsDeclareInterface
