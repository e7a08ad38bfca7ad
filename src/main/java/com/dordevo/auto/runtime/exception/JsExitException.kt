package com.dordevo.auto.runtime.exception

/**
 * 退出应用
 *
 */
class JsExitException(
        val code: Int,
        message: String,
        val extra: String?
) : ScriptException(message)
