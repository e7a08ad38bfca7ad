package com.dordevo.auto.model.internal.doc

/**
 * 脚本信息提供类型.
 */
interface JsBeanScriptSnapShotProvider : JsDeclareInterface
