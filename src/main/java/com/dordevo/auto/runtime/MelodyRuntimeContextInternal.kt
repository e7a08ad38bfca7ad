/*
 * Converts between the internal and external views of a running script's context and decides which
 * abilities each launch mode allows. MelodyRuntimeContextInternal holds the launch facts and hands
 * out one external MelodyRuntimeContext, built by asExternal on first use and cached after that.
 * resolveData turns the script's JSON parameter string into a map for the script to read. The
 * LaunchModeInternal helpers are plain type checks that callers use to gate window APIs, child
 * runtimes, result submission and runtime-manager handling.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.LaunchMode
import com.dordevo.auto.MelodyRuntimeContext
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.runtime.exception.ScriptException
import mh.awesome.util.GsonUtil

fun MelodyRuntimeContextInternal.asExternal(): MelodyRuntimeContext {
    return MelodyRuntimeContext(
        id, isDebug, launchMode.asExternal(), scriptData, scriptInfo, launchedTime
    )
}

/**
 * 解析参数数据
 */
fun MelodyRuntimeContextInternal.resolveData(): Map<String, Any?> {
    // A null or blank data string gives an empty map, and anything else is parsed by Gson. In
    // every case, "versionCode" is then set from scriptVersionCode, which replaces any key of that
    // name in the JSON. Any exception thrown here is rethrown as a ScriptException.
    return try {
        val data = this.scriptData.data?.let {
            if (it.isBlank()) {
                LinkedHashMap<String, Any?>()
            } else {
                GsonUtil.from(scriptData.data, MutableMap::class.java) as MutableMap<String, Any?>
            }
        } ?: LinkedHashMap<String, Any?>()
        data["versionCode"] = this.scriptData.scriptVersionCode
        data
    } catch (e: Exception) {
        throw ScriptException("Script data format is incorrect", e)
    }
}


class MelodyRuntimeContextInternal(
    val id: Int,
    val isDebug: Boolean,
    val launchMode: LaunchModeInternal,
    val scriptData: ScriptData,
    val scriptInfo: ScriptInfo,
    val launchedTime: Long,
) {
    private var cache: MelodyRuntimeContext? = null

    var realSecretKey: String? = null

    /**
     * The external context is built only on the first read and the same instance is returned on
     * every later read. realSecretKey does not go into it.
     */
    val external: MelodyRuntimeContext
        get() {
            var cache = this.cache
            if (cache == null) {
                cache = asExternal()
                this.cache = cache
            }
            return cache
        }

    fun toStringDigest(): String {
        return "MelodyRuntimeContext(id=$id, " + "isDebug=$isDebug, launchMode=$launchMode, " + "scriptData=$scriptData, scriptInfo=" + scriptInfo.toStringDigest() + ", " + "launchedTime=$launchedTime)"
    }
}

fun LaunchModeInternal.asExternal(): LaunchMode {
    return when (this) {
        is LaunchModeInternal.Normal -> LaunchMode.Normal
        is LaunchModeInternal.Task -> LaunchMode.Task(task.external)
        is LaunchModeInternal.SubTask -> LaunchMode.SubTask(parentId)
    }
}

/**
 * Only Normal launches may use child runtimes and windows, and only Task launches submit results
 * and refresh work time.
 */
fun LaunchModeInternal.canUseChildRuntimeApi(): Boolean {
    return this is LaunchModeInternal.Normal
}


fun LaunchModeInternal.canUseWindowApi(): Boolean {
    return this is LaunchModeInternal.Normal
}

fun LaunchModeInternal.needSubmitExecutionResult(): Boolean {
    return this is LaunchModeInternal.Task
}

fun LaunchModeInternal.needRefreshWorkTime(): Boolean {
    return this is LaunchModeInternal.Task
}

/**
 * SubTask is the only mode left out of the runtime manager.
 */
fun LaunchModeInternal.handleByRuntimeManager(): Boolean {
    return this !is LaunchModeInternal.SubTask
}
