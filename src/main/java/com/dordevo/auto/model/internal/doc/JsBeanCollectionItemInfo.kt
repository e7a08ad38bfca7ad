package com.dordevo.auto.model.internal.doc

/**
 * 子元素寻找条件信息.
 */
interface JsBeanCollectionItemInfo : JsDeclareInterface
