/*
 * Global key press parameters; subclasses such as BackParams fix keyValue.
 */
package com.dordevo.auto.runtime.model.params

/**
 * 全局键
 */
open class GlobalButtonParams(
    val keyValue: Int,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis) {

    override fun toString() = "${super.toString()},keyValue=$keyValue"
}
