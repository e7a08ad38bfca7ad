package com.dordevo.auto.model.internal.doc

/**
 * 线性布局LayoutParams对象.
 */
interface JsBeanLinearLayoutParams : JsDeclareInterface
