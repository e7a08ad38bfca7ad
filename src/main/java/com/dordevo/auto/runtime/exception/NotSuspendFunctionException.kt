package com.dordevo.auto.runtime.exception

/**
 * 自定义函数不是挂起函数
 *
 */
class NotSuspendFunctionException(methodName: String) : ScriptException("自定义函数 - $methodName 不是挂起函数")
