package com.dordevo.auto.runtime.exception

import java.io.IOException

/**
 * IO Exception
 *
 */
class ScriptIOException(cause: IOException) : ScriptException(cause.message ?: "")
