package com.dordevo.auto.runtime.exception

/**
 * 强转 Exception
 *
 */
class ScriptCastException(message: String) : ScriptException(message)
