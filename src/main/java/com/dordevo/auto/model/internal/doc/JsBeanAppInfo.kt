package com.dordevo.auto.model.internal.doc

/**
 * 应用基本信息.
 */
interface JsBeanAppInfo : JsDeclareInterface
