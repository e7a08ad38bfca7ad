/*
 * Base for AbstractWP types whose convert returns the input unchanged.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

abstract class WP<T> : AbstractWP<T, T>() {
    override fun convert(input: T, errorMsg: (() -> String)?): T = input
}
