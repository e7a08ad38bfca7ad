package com.dordevo.auto.util

import java.lang.annotation.Inherited
import kotlin.reflect.KClass

/**
 * 文档类注解
 *
 * 只在类注解（可打在类上）
 */
@Target(
    AnnotationTarget.CLASS,
)
/**
 * Kept at runtime: JsObject and jsClass() read it by reflection.
 */
@Retention(
    AnnotationRetention.RUNTIME,
)
@Inherited
annotation class DocJsClass(
    /**
     * js类的名称，默认Object
     */
    val name: String = "Object",
    val chineseName: String = "",
    /**
     * 类的泛型.默认没有泛型
     */
    val generic: Array<KClass<*>> = [],
    /**
     * 超类的泛型.默认没有泛型
     */
    val superGeneric: Array<KClass<*>> = [],
    val detail: String = "",
    val isHide: Boolean = false,
)
