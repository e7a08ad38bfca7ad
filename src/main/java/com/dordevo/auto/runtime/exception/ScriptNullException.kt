package com.dordevo.auto.runtime.exception

/**
 * 变量为空
 *
 */
class ScriptNullException(message: String) : ScriptException(message)
