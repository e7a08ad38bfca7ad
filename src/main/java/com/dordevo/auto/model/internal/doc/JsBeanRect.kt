package com.dordevo.auto.model.internal.doc

/**
 * 组件的范围对象.
 */
interface JsBeanRect : JsDeclareInterface
