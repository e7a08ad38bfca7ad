/*
 * Exposes the running script's metadata as the ScriptProperty module registered under the key
 * "script", reading every value from the ScriptInfo held by the runtime context.
 */
package com.dordevo.auto.runtime.module.script

import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.runtime.LaunchModeInternal
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.script.inter.ScriptProperty

class ScriptModule(melodyRuntime: MelodyRuntime) :
    JsModule(KEY, melodyRuntime), ScriptProperty {

    /**
     * The reference is captured once at construction, and each getter reads its field from it on
     * every call.
     */
    private val scriptInfo: ScriptInfo = melodyRuntime.context.scriptInfo

    override fun launchMode(): String {
        // The when is an expression, so it must cover every LaunchModeInternal case: Normal yields
        // "normal", while Task and SubTask both yield "task".
        return when (melodyRuntime.context.launchMode) {
            LaunchModeInternal.Normal -> "normal"
            is LaunchModeInternal.Task, is LaunchModeInternal.SubTask -> "task"
        }
    }

    override fun creatorId(): Int = scriptInfo.creatorId

    override fun creatorName(): String = scriptInfo.creatorName

    override fun description(): String = scriptInfo.desc

    override fun id(): String = scriptInfo.uid

    override fun name(): String = scriptInfo.name

    override fun versionCode(): Int = scriptInfo.versionCode

    override fun versionName(): String = scriptInfo.versionName

    /**
     * The companion object is itself the Key, so ScriptModule.KEY is both the lookup key and the
     * value passed to JsModule.
     */
    companion object KEY : Key<ScriptModule>("script")
}
