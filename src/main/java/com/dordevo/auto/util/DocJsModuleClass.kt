/*
 * Source-only annotation that marks a module class for the JavaScript docs, with detail text and
 * an instance string.
 */
package com.dordevo.auto.util

import java.lang.annotation.Inherited

/**
 * 模块类注解
 *
 * 只在类注解（可打在类上）
 */
@Target(
    AnnotationTarget.CLASS,
)
@Retention(
    AnnotationRetention.SOURCE,
)
@Inherited
annotation class DocJsModuleClass(
    val detail: String = "",
    val instance: String = ""
)
