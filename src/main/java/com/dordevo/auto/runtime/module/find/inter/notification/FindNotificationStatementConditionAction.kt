/*
 * Takes a notification statement string and returns a V8Object; FindModuleAction inherits and
 * restates it.
 */
package com.dordevo.auto.runtime.module.find.inter.notification

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindNotificationStatementConditionAction {

    fun notification(
        statement: String,
    ): V8Object
}
