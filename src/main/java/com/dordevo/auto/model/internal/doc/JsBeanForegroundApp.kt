package com.dordevo.auto.model.internal.doc

/**
 * 前台应用对象.
 */
interface JsBeanForegroundApp : JsDeclareInterface
