/*
 * Base type for action parameters; toString is its only shared member.
 */
package com.dordevo.auto.runtime.model.params

/**
 * Action 参数的基类，toString 以类名开头，子类在其后追加各自的字段
 */
abstract class ActionParams {
    override fun toString(): String = javaClass.simpleName
}
