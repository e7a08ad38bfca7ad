package com.dordevo.auto.runtime.exception

/**
 * 组装 Exception
 *
 */
class CombinerException(message: String) : ScriptException(message)
