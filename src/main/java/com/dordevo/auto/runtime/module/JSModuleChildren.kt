/*
 * Runtime-retained class annotation that carries a list of class references through its vararg
 * value.
 */
package com.dordevo.auto.runtime.module

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.reflect.KClass

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class JSModuleChildren(vararg val value: KClass<*>)
