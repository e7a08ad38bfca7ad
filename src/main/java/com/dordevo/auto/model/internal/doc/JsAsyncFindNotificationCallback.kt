/*
 * Declares a JsLambdaFunction callback shape whose invoke takes a single NotificationEventImpl and
 * returns nothing.
 */
package com.dordevo.auto.model.internal.doc

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.find.NotificationEventImpl

@JSRegister
interface JsAsyncFindNotificationCallback : JsLambdaFunction {
    fun invoke(notification: NotificationEventImpl)
}
