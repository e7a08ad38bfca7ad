package com.dordevo.auto.runtime.exception

/**
 * 脚本异常，运行时各类脚本错误的基类
 *
 */
open class ScriptException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
