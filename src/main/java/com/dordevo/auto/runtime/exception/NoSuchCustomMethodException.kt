package com.dordevo.auto.runtime.exception

/**
 * 未注册的自定义函数
 *
 */
class NoSuchCustomMethodException(methodName: String) : ScriptException("平台端未注册的自定义函数 - $methodName")
