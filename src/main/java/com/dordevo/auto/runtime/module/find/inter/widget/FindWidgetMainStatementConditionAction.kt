/*
 * Takes a widget statement string and returns a V8Object; FindModuleAction inherits it.
 */
package com.dordevo.auto.runtime.module.find.inter.widget

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindWidgetMainStatementConditionAction {

    fun widget(
        statement: String,
    ): V8Object
}
