/*
 * Source-only annotation that documents a method for generated JavaScript docs. It holds the
 * parameters as DocJsParam entries, the return type and the array element type, descriptions,
 * required permissions, and an Int varargs marker.
 */
package com.dordevo.auto.util

import kotlin.reflect.KClass

/**
 * 方法文档
 */
@Target(
    AnnotationTarget.FUNCTION,
)
@Retention(
    AnnotationRetention.SOURCE,
)
annotation class DocJsMethod(
    val input: Array<DocJsParam> = [],

    /**
     * 方法的返回类型
     */
    val outputType: KClass<*> = Unit::class,
    /**
     * 当outputType是js的array的时候此属性才有用
     */
    val outputArrayGeneric: KClass<*> = Unit::class,
    /**
     * 方法的返回描述
     */
    val output: String = "",
    val detail: String = "",

    /**
     * 权限
     */
    val permission: Array<String> = [],

    /**
     * 是否为不定参数函数
     */
    val isJsVarargs: Int = 0
)
