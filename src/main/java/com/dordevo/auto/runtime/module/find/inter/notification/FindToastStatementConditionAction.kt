/*
 * Takes a toast statement string; FindModuleAction inherits and restates it unchanged.
 */
package com.dordevo.auto.runtime.module.find.inter.notification

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindToastStatementConditionAction {

    fun toast(
        statement: String,
    ): V8Object
}
