package com.dordevo.auto.model.internal.doc

/**
 * 分享按钮配置信息对象.
 */
interface JsBeanShareButtonConfig : JsDeclareInterface
