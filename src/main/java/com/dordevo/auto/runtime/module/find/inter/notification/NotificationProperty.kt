/*
 * One notification as seen from script: primary may be null, and time is a Double.
 */
package com.dordevo.auto.runtime.module.find.inter.notification

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface NotificationProperty {

    fun primary(): Boolean?

    fun packageName(): String

    fun time(): Double

    fun text(): String
}
