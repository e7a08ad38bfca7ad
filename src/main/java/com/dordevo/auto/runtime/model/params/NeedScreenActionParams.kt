package com.dordevo.auto.runtime.model.params

/**
 * 需要屏幕的ActionParams的基类
 */
open class NeedScreenActionParams(
    delayMillis: Int
) : TerminalActionParams(
    delayMillis = delayMillis
)
