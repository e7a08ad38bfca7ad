/*
 * Exposes one child script runtime to scripts: start launches a subtask script from the given data
 * and remembers the runtime it creates, stop and close destroy that runtime and wait for teardown,
 * and state reports its state code. Each runtime assigned to childRuntime gets a listener that
 * forwards its state changes, through the parent's async path, to a script-registered V8 callback.
 * start and stop run through the main invoke decorator and then inside the parent's subSync block.
 */
package com.dordevo.auto.runtime.module.childruntime

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.LaunchResult
import com.dordevo.auto.State
import com.dordevo.auto.core.executor.LaunchConfigInternal
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.core.scriptExecutor
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.ScriptExportInternal
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.parse
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.childruntime.inter.ChildRuntimeAction
import com.dordevo.auto.runtime.module.childruntime.inter.ChildRuntimeProperty
import com.dordevo.auto.runtime.subSync
import com.eclipsesource.v8.V8Function
import kotlinx.coroutines.runBlocking
import com.dordevo.auto.runtime.invoke.State as InvokeState

class ChildRuntimeModule(melodyRuntime: MelodyRuntime) :
    JsModule(KEY, melodyRuntime), ChildRuntimeProperty, ChildRuntimeAction {

    companion object KEY : Key<ChildRuntimeModule>("childRuntime")

    //子脚本运行
    var childRuntime: MelodyRuntime? = null
        set(value) {
            field = value
            if (value != null) {
                value.addOnStateChangedListener { state ->
                    if (state == State.CLOSED && childRuntime === value) childRuntime = null
                    melodyRuntime.async {
                        val args = runtime.arrayOf(state.state)
                        try {
                            childRuntimeOnStateChangedListener?.call(null, args)
                        } finally {
                            // The V8 array is released in finally so it is freed even when the
                            // callback throws or no listener is set.
                            args.release()
                        }
                    }
                }
            }
        }

    var childRuntimeOnStateChangedListener: V8Function? = null

    override fun setOnStateChangedListener(listener: V8Function) {
        // The old handle is released before replacing it; twin gives this module its own handle,
        // which close releases.
        childRuntimeOnStateChangedListener?.release()
        childRuntimeOnStateChangedListener = listener.twin()
    }

    override fun start(data: String): Any? {
        val task = InvokeTask<Any>().params(data).body { ship ->
            val context = melodyRuntime.context
            // 执行脚本
            val scriptData =
                ScriptData(context.scriptInfo.uid, context.scriptInfo.versionCode, data)
            melodyRuntime.subSync {
                val result = scriptExecutor.launchScriptWithSubtask(
                    scriptData, context.id, LaunchConfigInternal(context.isDebug)
                )
                if (result is LaunchResult.Success) {
                    // The runtime is found by the context id carried on the successful launch
                    // result.
                    val runtimeId = (result.value as ScriptExportInternal).runtimeContext.id
                    childRuntime = runtimeManager.get(runtimeId)
                } else if (result is LaunchResult.Failure) {
                    // On a load failure, the error message becomes both the task value and its
                    // failure state, which parse turns into the script's result.
                    ship.value = result.loadError.message
                    ship.state = InvokeState.Failure(result.loadError.message)
                }
            }
        }
        return melodyRuntime.mainInvokeDecor.invoke(task).parse(runtime)
    }

    override fun stop() {
        val task = InvokeTask<Any>().body {
            melodyRuntime.subSync {
                childRuntime?.let {
                    val taskId = it.context.id
                    val job = runtimeManager.destroy(taskId, ScriptResult.ParentForceStop)
                    // Waiting on the job means stop completes only after the child has been torn
                    // down.
                    job.join()
                }
            }
        }
        melodyRuntime.mainInvokeDecor.invoke(task)
    }

    override fun close() {
        // runBlocking holds the caller until the child is destroyed, so the listener is released
        // only after teardown.
        runBlocking {
            childRuntime?.also {
                val taskId = it.context.id
                val job = runtimeManager.destroy(taskId, ScriptResult.ParentIsClosing)
                job.join()
            }
        }
        childRuntimeOnStateChangedListener?.release()
        childRuntimeOnStateChangedListener = null
    }

    override fun state(): Int {
        // With no child runtime, the numeric code of CLOSED is returned.
        return (childRuntime?.state ?: State.CLOSED).state
    }

}
