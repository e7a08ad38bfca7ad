/*
 * Looks up a class's DocJsClass annotation, or null when it has none.
 */
package com.dordevo.auto.util

fun Class<*>.jsClass(): DocJsClass? = this.getAnnotation(DocJsClass::class.java)
