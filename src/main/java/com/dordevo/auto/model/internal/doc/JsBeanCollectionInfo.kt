package com.dordevo.auto.model.internal.doc

/**
 * 集合查找条件信息.
 */
interface JsBeanCollectionInfo : JsDeclareInterface
