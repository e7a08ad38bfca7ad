/*
 * Marks a class or interface whose own declared methods register() collects and exposes to
 * scripts.
 */
package com.dordevo.auto.runtime.module

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class JSRegister
