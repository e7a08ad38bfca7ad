package com.dordevo.auto.runtime.exception

/**
 * Http Exception
 *
 */
class ScriptHttpException(message: String) : ScriptException(message)
