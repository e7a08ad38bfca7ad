package com.dordevo.auto.model.internal.doc

/**
 * List列表Item组件绑定回调.
 */
interface JsBeanListWidgets : JsDeclareInterface
