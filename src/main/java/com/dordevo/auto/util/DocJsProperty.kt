/*
 * Class-level, source-only annotation that lists documented properties as DocJsParam entries.
 */
package com.dordevo.auto.util

/**
 * 属性文档
 */
@Target(
    AnnotationTarget.CLASS,
)
@Retention(
    AnnotationRetention.SOURCE,
)
annotation class DocJsProperty(
    /**
     * 参数列表
     */
    val params: Array<DocJsParam> = [],
)
