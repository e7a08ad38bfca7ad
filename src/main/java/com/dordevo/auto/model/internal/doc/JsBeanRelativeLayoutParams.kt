package com.dordevo.auto.model.internal.doc

/**
 * 相对布局LayoutParams对象.
 */
interface JsBeanRelativeLayoutParams : JsDeclareInterface
