/*
 * Script module that links a script to its host. It calls the host's custom suspend APIs, forwards
 * script events to the client's event channel, and delivers host events to listeners registered by
 * name. It also passes the script's snapshot provider to shareDataProvider. Listener handles are
 * twins owned here, released on replace, unregister or close.
 */
package com.dordevo.auto.runtime.module.platform

import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.model.ScriptEvent
import com.dordevo.auto.runtime.LaunchModeInternal
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.exception.NoSuchCustomMethodException
import com.dordevo.auto.runtime.exception.NotSuspendFunctionException
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.expandToList
import com.dordevo.auto.runtime.module.V8Extension.toV8Object
import com.dordevo.auto.runtime.module.platform.inter.PlatformModuleAction
import com.dordevo.auto.runtime.subSync
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * 脚本与平台之间的通道：自定义函数、事件与共享数据
 */
class PlatformModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), PlatformModuleAction {

    companion object KEY : Key<PlatformModule>("platform")

    val shareDataProvider = ShareDataProviderImpl(melodyRuntime)

    /**
     * At most one listener per event name. Each value is a twin this module must release.
     */
    private val eventListeners = mutableMapOf<String, V8Function>()

    /**
     * 平台发给脚本的事件，在脚本主线程中回调脚本注册的监听
     */
    fun sendToRuntime(name: String, vararg params: Any?) {
        /**
         * Runs on the script side via async, so the V8 call happens there rather than on the
         * caller's thread.
         */
        melodyRuntime.async {
            // Nulls are dropped, so positions shift: params (1, null, 2) reach the listener as [1,
            // 2]. An unregistered name does nothing.
            eventListeners[name]?.call(null, runtime.arrayOf(*params.filterNotNull().toTypedArray()))
        }
    }

    override fun callCustomMethod(name: String, params: V8Array): Any? {
        // Searches the custom APIs in order, and the first one whose methods map holds the name
        // wins.
        val (api, method) = melodyRuntime.customApis.firstNotNullOfOrNull { api -> api.methods[name]?.let { api to it } }
            ?: throw NoSuchCustomMethodException(name)
        // A Kotlin suspend function compiles to a method whose last parameter is Continuation, so
        // only such methods are accepted.
        if (method.parameterTypes.lastOrNull() != Continuation::class.java) {
            throw NotSuspendFunctionException(name)
        }
        val args = params.expandToList()
        return melodyRuntime.subSync {
            // The continuation is passed as the trailing argument. A method that does not suspend
            // returns its value directly.
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                method.invoke(api, *args.toTypedArray(), continuation)
            }
        }
    }

    override fun sendEvent(name: String, data: String) {
        // Events from a task launch carry the task's external value. Every other launch mode is
        // Normal.
        val scene = when (val launchMode = melodyRuntime.context.launchMode) {
            is LaunchModeInternal.Task -> ScriptEvent.Scene.Task(launchMode.task.external)
            else -> ScriptEvent.Scene.Normal
        }
        // trySend does not suspend the script thread.
        MelodyClientInternal.instance.scriptEventChannel.trySend(ScriptEvent(scene, name, data))
    }

    override fun registerEventListener(name: String, callback: V8Function?): V8Object {
        // The old handle is released first. A null callback therefore just unregisters, and the
        // result reports registered false.
        eventListeners.remove(name)?.release()
        // The twin is a separate handle to the same function that stays valid after the argument
        // handle is released.
        callback?.let { eventListeners[name] = it.twin() }
        return mapOf("name" to name, "registered" to (callback != null)).toV8Object(runtime)
    }

    override fun unregisterEventListener(name: String): V8Object {
        // unregistered is true only if a listener was present and has been released.
        val removed = eventListeners.remove(name)?.also { it.release() } != null
        return mapOf("name" to name, "unregistered" to removed).toV8Object(runtime)
    }

    override fun setScriptSnapShotProvider(provider: V8Object): V8Object {
        // Stored as a twin so the provider outlives the argument's handle.
        shareDataProvider.updateSource(provider.twin())
        return mapOf("success" to true).toV8Object(runtime)
    }

    /**
     * Releases every listener handle and empties the map, so later sendToRuntime calls find
     * nothing.
     */
    override fun close() {
        eventListeners.values.forEach { it.release() }
        eventListeners.clear()
    }
}
