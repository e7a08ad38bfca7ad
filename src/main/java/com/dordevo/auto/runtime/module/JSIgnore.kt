/*
 * Runtime-visible marker that register() filters on, leaving the marked function or property
 * accessor unexposed to scripts.
 */
package com.dordevo.auto.runtime.module

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class JSIgnore
