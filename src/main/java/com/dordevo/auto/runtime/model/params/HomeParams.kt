/*
 * Home key parameters: an exactResult flag plus the delay for the screen-action base.
 */
package com.dordevo.auto.runtime.model.params

class HomeParams(
    // 是否要求精确结果
    val exactResult: Boolean,
    delayMillis: Int
) : NeedScreenActionParams(
    delayMillis = delayMillis
)
