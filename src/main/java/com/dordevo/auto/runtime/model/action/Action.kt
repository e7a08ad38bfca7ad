/*
 * Base for one-shot actions: the parameters are fixed at construction, and perform returns the
 * result.
 */
package com.dordevo.auto.runtime.model.action

import com.dordevo.auto.runtime.model.params.ActionParams

/**
 * 一次动作：由参数构造，perform 执行并返回结果
 */
abstract class Action<P : ActionParams, out R>(val params: P) {
    abstract fun perform(): R
}
