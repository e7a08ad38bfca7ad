package com.dordevo.auto.runtime.exception

/**
 * Mpk 异常
 *
 */
class MpkAnalyzerException(message: String) : RuntimeException(message)
