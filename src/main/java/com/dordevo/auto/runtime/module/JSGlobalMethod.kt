/*
 * Marks a method that register() binds on the V8 runtime's global object instead of the module
 * object.
 */
package com.dordevo.auto.runtime.module

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class JSGlobalMethod
