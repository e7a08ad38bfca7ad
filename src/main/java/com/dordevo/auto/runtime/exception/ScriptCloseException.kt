package com.dordevo.auto.runtime.exception

/**
 * 脚本停止
 *
 */
class ScriptCloseException(message: String) : ScriptException(message)
