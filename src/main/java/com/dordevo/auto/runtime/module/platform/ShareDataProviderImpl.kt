/*
 * Bridges a JavaScript provider object to Kotlin results: each getter looks up a named function on
 * the current V8 object, calls it and wraps the outcome in MResult. getScriptData and
 * getScriptTaskConfig pass a JsMap for the script to fill, treat a non-empty string return as a
 * failure message, and convert the filled map through Gson. getSnapshot runs inside the transform
 * of getScriptData's result and adds a title and an image URI, each with fallbacks. updateSource
 * swaps the object that later lookups read.
 */
package com.dordevo.auto.runtime.module.platform

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.net.Uri
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptSnapshot
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.collection.JsMap
import com.dordevo.auto.runtime.module.ui.window.JsWindowModule
import com.dordevo.auto.util.Paths
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult

/**
 * When v8Object is null every lookup yields null, so calls return null and the map-filling getters
 * succeed with an empty map.
 */
class ShareDataProviderImpl(
    private val melodyRuntime: MelodyRuntime,
    private var v8Object: V8Object? = null
) : ShareDateProvider {

    override suspend fun getScriptData(): MResult<ScriptData> {
        val function = v8Object?.getObject("getScriptData") as? V8Function
        return try {
            // The 120000 ms limit wraps both the JS call and the transform, and its expiry is
            // caught below as its own failure.
            withTimeout(120000) {
                val data: MutableMap<String, Any?> = mutableMapOf()
                // The JS provider fills the map; a non-empty string result is an error message
                ((callFilling(function, data) as? String)
                    ?.takeIf { it.isNotEmpty() }
                    ?.run { MResult.Failure(this) }
                    ?: MResult.Success(data)).transformSuspend {
                    ScriptData(
                        scriptUid = melodyRuntime.context.scriptInfo.uid,
                        scriptVersionCode = melodyRuntime.context.scriptInfo.versionCode,
                        data = GsonUtil.toJson(it)
                    )
                }
            }
        } catch (e: TimeoutCancellationException) {
            MResult.Failure("获取小应用数据超时")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            MResult.Failure("获取小应用数据异常:${e.message}")
        } finally {
            // The function handle is released in every outcome: success, failure or timeout.
            function?.release()
        }
    }

    override suspend fun getScriptTaskConfig(): MResult<ScriptTask.Config> {
        val function = v8Object?.getObject("getScriptTaskConfig") as? V8Function
        return try {
            withTimeout(120000) {
                val data: MutableMap<String, Any?> = mutableMapOf()
                // The JS provider fills the map; a non-empty string result is an error message
                ((callFilling(function, data) as? String)
                    ?.takeIf { it.isNotEmpty() }
                    ?.run { MResult.Failure(this) }
                    ?: MResult.Success(data)).transformSuspend {
                    // The JSON round trip lets Gson map the filled keys onto Config fields;
                    // unknown keys are ignored and absent fields keep Gson's defaults.
                    val json = GsonUtil.gson.toJson(it)
                    GsonUtil.gson.fromJson(json, ScriptTask.Config::class.java)
                }
            }
        } catch (e: TimeoutCancellationException) {
            MResult.Failure("获取任务配置超时")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            MResult.Failure("获取任务配置异常:${e.message}")
        } finally {
            function?.release()
        }
    }

    /**
     * Calls function with a JsMap over data, which the function fills, and releases the handles
     * made for the call.
     */
    private fun callFilling(function: V8Function?, data: MutableMap<String, Any?>): Any? {
        // Both handles are released in finally even if the call throws, while data stays a plain
        // Kotlin map that the caller reads afterwards.
        val map = JsMap(melodyRuntime, data).mV8Object
        val args = melodyRuntime.runtime.arrayOf(map)
        return try {
            // A null function returns null, which the getters read as success with whatever data
            // holds.
            function?.call(null, args)
        } finally {
            args.release()
            map.release()
        }
    }

    /** Calls function with no arguments, then releases it and the argument array. */
    private fun callOnce(function: V8Function?): Any? {
        val args = melodyRuntime.runtime.arrayOf()
        return try {
            function?.call(null, args)
        } finally {
            args.release()
            // Unlike callFilling, this also releases the function, so each fetched handle should
            // go through here only once.
            function?.release()
        }
    }

    override suspend fun getSnapshot(): MResult<ScriptSnapshot> {
        return getScriptData().transformSuspend {
            val functionGetTitle = v8Object?.getObject("getTitle") as? V8Function
            val functionGetImageUri = v8Object?.getObject("getImageUri") as? V8Function
            // A missing or non-string title falls back to the script's name.
            val title = callOnce(functionGetTitle) as? String
                ?: melodyRuntime.context.scriptInfo.name//作为兜底策略
            // The URI comes from the string that getImageUri returns. If there is none, it comes
            // from the window module's snapshot. If that is null too, the manifest icon path is
            // used.
            val imageUri = (callOnce(functionGetImageUri) as? String)
                ?.run { Uri.parse(this) }
                ?: melodyRuntime.getModule(JsWindowModule.KEY).let { module ->
                    module.createWindowSnapshotUri() ?: run {
                        melodyRuntime.context.scriptInfo.convertToManifest().let { manifest ->
                            Uri.parse(with(Paths.Files.User) { manifest.iconPath() })
                        }
                    }
                }
            ScriptSnapshot(
                title = title,
                scriptData = it,
                imageUri = imageUri
            )

        }
    }

    fun updateSource(newV8Object: V8Object) {
        // Later getters look up functions on newV8Object, and the previous object is not released
        // here.
        v8Object = newV8Object
    }
}
