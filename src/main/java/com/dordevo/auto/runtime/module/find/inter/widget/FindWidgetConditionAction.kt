/*
 * Combines the widget property conditions with the mode and count setters from
 * FindCommonConditionAction, restating those four with the same V8Object return type.
 */
package com.dordevo.auto.runtime.module.find.inter.widget

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.find.inter.FindCommonConditionAction
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindWidgetConditionAction :
    FindWidgetMainConditionAction,
    FindCommonConditionAction {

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
