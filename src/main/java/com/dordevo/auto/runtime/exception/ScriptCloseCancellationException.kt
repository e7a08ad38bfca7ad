package com.dordevo.auto.runtime.exception

import java.util.concurrent.CancellationException

/**
 * 脚本停止取消
 */
class ScriptCloseCancellationException : CancellationException()
