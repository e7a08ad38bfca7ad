package com.dordevo.auto.runtime.exception

/**
 * 文件异常
 *
 */
class MalformedScriptFileException(message: String) : ScriptException(message)
