package com.dordevo.auto.util

/**
 * Opt-in marker at ERROR level: calling a marked API without opting in fails compilation.
 */
@RequiresOptIn(level = RequiresOptIn.Level.ERROR, message = "该方法可能会消耗非常多的时间")
@Retention(AnnotationRetention.BINARY)
annotation class SuperSlowApi
