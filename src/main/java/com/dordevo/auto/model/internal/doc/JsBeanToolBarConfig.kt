package com.dordevo.auto.model.internal.doc

/**
 * 标题栏配置.
 */
interface JsBeanToolBarConfig : JsDeclareInterface
