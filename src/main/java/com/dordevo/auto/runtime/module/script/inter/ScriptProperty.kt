/*
 * Declares the read-only script metadata marked @JSRegister; launchMode is deprecated in favour of
 * runtime.launchMode.
 */
package com.dordevo.auto.runtime.module.script.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface ScriptProperty {

    fun id(): String

    fun name(): String

    fun description(): String

    fun versionCode(): Int

    fun versionName(): String

    fun creatorId(): Int

    fun creatorName(): String

    @Deprecated("改用runtime.launchMode")
    fun launchMode(): String

}
