package com.dordevo.auto.runtime.exception

/**
 * Melody 未初始化
 *
 */
class MelodyNotReadyException : RuntimeException("Melody未初始化")
