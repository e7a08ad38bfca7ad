/*
 * Conditions for a widget statement add three methods to the widget starter and the shared mode
 * and count setters. with takes a widget node as a V8Object, and until and after each take another
 * statement string.
 */
package com.dordevo.auto.runtime.module.find.inter.widget

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.find.inter.FindCommonConditionAction
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindWidgetStatementConditionAction :
    FindWidgetMainStatementConditionAction,
    FindCommonConditionAction {

    fun with(
        widgetNode: V8Object,
    ): V8Object

    fun until(
        statement: String,
    ): V8Object

    fun after(
        statement: String,
    ): V8Object

    override fun mode(
        mode: Int,
    ): V8Object

    override fun atLeast(
        least: Int,
    ): V8Object

    override fun atMost(
        most: Int,
    ): V8Object

    override fun ignoreWebViewChildren(): V8Object
}
