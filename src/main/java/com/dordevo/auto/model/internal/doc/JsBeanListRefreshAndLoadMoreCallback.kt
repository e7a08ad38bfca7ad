package com.dordevo.auto.model.internal.doc

/**
 * List列表分页加载、主动刷新 监听设置.
 */
interface JsBeanListRefreshAndLoadMoreCallback : JsDeclareInterface
