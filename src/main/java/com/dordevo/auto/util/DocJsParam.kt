/*
 * Source-only annotation that describes one parameter: name, type, array element type, an
 * alternate overload type, description, and Int require and nullable markers. It is also nested in
 * DocJsMethod.input and DocJsProperty.params.
 */
package com.dordevo.auto.util

import kotlin.reflect.KClass

/**
 * 参数文档
 */
@Target(
    AnnotationTarget.VALUE_PARAMETER,
)
@Retention(
    AnnotationRetention.SOURCE,
)
annotation class DocJsParam(
    /**
     * 参数名称
     */
    val name: String = "",
    /**
     * 参数类型
     */
    val type: KClass<*> = Unit::class,
    /**
     * 当type是js的array的时候此属性才有用
     */
    val arrayGeneric: KClass<*> = Unit::class,
    /**
     * 该重载方法与type不同的类型
     */
    val type1: KClass<*> = Unit::class,
    /**
     * 参数的描述
     */
    val detail: String = "",
    val require: Int = 0,
    /**
     * 是否可空
     */
    val nullable: Int = 0,
)
