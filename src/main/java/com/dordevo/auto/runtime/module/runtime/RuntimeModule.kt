/*
 * Exposes runtime controls to scripts running in V8: launch-mode and state constants, timing
 * settings, exit, cached `require`, delayed async calls and the scoped blocks `combine`,
 * `notCombine`, `stick` and `watch`. Scoped blocks are wrapped in an InvokeTask and run through
 * `mainInvokeDecor` or `combinerInvokeDecor`. The task body fills the Ship's value and state, and
 * `parse(runtime)` turns the result into the script's return value. `combine` and `notCombine`
 * push a marker onto `melodyRuntime.combining` and pop it in `finally`. `stick` and `watch` pair
 * `addAssert` with `removeAssert` in the same way, so nesting stays balanced when a block throws.
 * `require` and `close` share `requireModuleCache`.
 */
@file:OptIn(SuperSlowApi::class)

package com.dordevo.auto.runtime.module.runtime

import com.dordevo.auto.util.SuperSlowApi

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.State
import com.dordevo.auto.AccEventListener
import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.model.internal.AccEvent
import com.dordevo.auto.runtime.LaunchModeInternal
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.executeScriptFile
import com.dordevo.auto.runtime.subAsync
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.runtime.exception.AssertException
import com.dordevo.auto.runtime.exception.CombinerException
import com.dordevo.auto.runtime.exception.JsExitException
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.exception.ScriptNullException
import com.dordevo.auto.runtime.exception.assertExceptionMessage
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State as InvokeState
import com.dordevo.auto.runtime.invoke.parse
import com.dordevo.auto.runtime.model.AssertContext
import com.dordevo.auto.runtime.model.action.item.ScreenAcquire
import com.dordevo.auto.runtime.model.action.item.ScreenRelease
import com.dordevo.auto.runtime.model.params.ScreenAcquireParams
import com.dordevo.auto.runtime.model.params.ScreenReleaseParams
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.find.FindModule
import com.dordevo.auto.runtime.module.find.ViewImpl
import com.dordevo.auto.runtime.module.find.ViewPropertyImpl
import com.dordevo.auto.runtime.module.runtime.inter.RuntimeAction
import com.dordevo.auto.runtime.module.runtime.inter.RuntimeProperty
import com.dordevo.auto.runtime.module.util.JobImpl
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.appinfo.AppInfoCache
import com.dordevo.auto.util.errorSourceLine
import com.dordevo.auto.util.jsExceptionDetail
import com.dordevo.auto.util.originate
import com.dordevo.auto.util.scriptNotNull
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mh.awesome.util.Extension
import mh.awesome.util.FileSizeUnit

/**
 * Runtime模块, 加属性和方法的时候注意同步下interface
 *
 * @param melodyRuntime MelodyRuntime
 */
class RuntimeModule(melodyRuntime: MelodyRuntime) :
    JsModule(KEY, melodyRuntime), RuntimeProperty, RuntimeAction {
    /**
     * Registers the module under "runtime". The two constants are the only strings `launchMode`
     * returns, and `initJsProperty` also publishes them so scripts can compare against them.
     */
    companion object KEY : Key<RuntimeModule>("runtime") {
        const val LAUNCH_MODE_NORMAL = "normal"
        const val LAUNCH_MODE_TASK = "task"
    }

    /**
     * Beyond the base properties, publishes the two launch-mode strings and one STATE_* property
     * per `State` entry, set to that entry's `state` value. The `when` has no else branch, so a
     * new `State` entry will not compile until it is given a name here.
     */
    override fun initJsProperty(v8Object: V8Object) {
        super.initJsProperty(v8Object)
        v8Object.add("LAUNCH_MODE_NORMAL", LAUNCH_MODE_NORMAL)
        v8Object.add("LAUNCH_MODE_TASK", LAUNCH_MODE_TASK)
        //stateList
        State.values().forEach {
            val key = when (it) {
                State.STARTING -> "STATE_STARTING"
                State.RUNNING -> "STATE_RUNNING"
                State.READY_TO_CLOSE -> "STATE_READY_TO_CLOSE"
                State.CLOSING -> "STATE_CLOSING"
                State.CLOSED -> "STATE_CLOSED"
            }
            v8Object.add(key, it.state)
        }
    }

    /**
     * The screen state is looked up by this runtime's context id, not globally.
     */
    override fun screenState(): Int = Screen.screenState(melodyRuntime.context.id)

    override fun isDebug(): Boolean = melodyRuntime.context.isDebug

    /**
     * Height comes first in the parameters, but both values are stored as separate expected
     * dimensions. For example, `screenMetrics(1920, 1080)` sets width 1080 and height 1920. A zero
     * or negative value in either throws before anything is stored.
     */
    override fun screenMetrics(heightPixels: Int, widthPixels: Int) {
        if (heightPixels <= 0 || widthPixels <= 0) {
            throw ScriptException("Screen metrics need a positive value")
        }
        melodyRuntime.expectedWidthPixels = widthPixels
        melodyRuntime.expectedHeightPixels = heightPixels
    }

    /**
     * Both Task and SubTask map to "task", so a script cannot tell a sub-task from a task through
     * this value.
     */
    override fun launchMode(): String =
        when (val launchMode = melodyRuntime.context.launchMode) {
            LaunchModeInternal.Normal -> LAUNCH_MODE_NORMAL
            is LaunchModeInternal.Task, is LaunchModeInternal.SubTask -> LAUNCH_MODE_TASK
        }

    /**
     * On a cache hit, returns a `twin()` so the caller owns its own handle and the cached one
     * stays usable. On a miss, the script file runs once inside `runBlocking`, blocking this
     * thread, and a twin is cached while the original is returned. If the execution throws,
     * nothing is cached.
     */
    @Throws(InterruptedException::class)
    override fun require(path: String): V8Object = runBlocking {
        requireModuleCache[path]?.twin() ?: let {
            val module = melodyRuntime.executeScriptFile(path)
            requireModuleCache[path] = module.twin()
            module
        }
    }

    /**
     * Keyed by the path string exactly as the script passed it, so two spellings of one file are
     * executed and cached separately. `close` releases and empties it.
     */
    private val requireModuleCache = mutableMapOf<String, V8Object>()

    /**
     * Only negative values throw, so zero is accepted. The old and new values are logged before
     * the field changes. The next three setters follow the same rule.
     */
    override fun syncWindowInfoTimeout(millis: Int) {
        if (millis < 0) {
            throw ScriptException("SyncWindowInfoTimeout need a positive value")
        }
        melodyRuntime.scriptLogRecorder.print("SyncWindowInfoTimeout: ${melodyRuntime.syncWindowInfoTimeout} -> $millis")
        melodyRuntime.syncWindowInfoTimeout = millis
    }

    override fun widgetFindingInterval(millis: Int) {
        if (millis < 0) {
            throw ScriptException("WidgetFindingInterval need a positive value")
        }
        melodyRuntime.scriptLogRecorder.print("WidgetFindingInterval: ${melodyRuntime.widgetFindingInterval} -> $millis")
        melodyRuntime.widgetFindingInterval = millis
    }

    override fun globalDelay(millis: Int) {
        if (millis < 0) {
            throw ScriptException("GlobalDelay need a positive value")
        }
        melodyRuntime.scriptLogRecorder.print("GlobalDelay: ${melodyRuntime.globalDelay} -> $millis")
        melodyRuntime.globalDelay = millis
    }

    override fun globalTimeout(millis: Int) {
        if (millis < 0) {
            throw ScriptException("GlobalTimeout need a positive value")
        }
        melodyRuntime.scriptLogRecorder.print("GlobalTimeout: ${melodyRuntime.globalTimeout} -> $millis")
        melodyRuntime.globalTimeout = millis
    }

    /**
     * Never returns normally: valid input ends in `JsExitException`, and invalid input ends in
     * `ScriptException`. For example, `exit(0, "done")` throws `JsExitException(0, "done", null)`.
     */
    override fun exit(vararg params: Any?) {
        if (params.isEmpty()) {
            throw ScriptException("结束码不允许为空")
        }
        // `as? Int` turns a non-Int first argument into null before `scriptNotNull` sees it.
        val exitCode = (params[0] as? Int).scriptNotNull()
        if (exitCode < 0) {
            throw ScriptException("exit函数错误代码不允许为负数")
        }
        // A missing or non-String second argument becomes an empty message rather than an error.
        val exitMessage = params.getOrNull(1) as? String ?: String()
        // The limit is checked on encoded bytes (UTF-8 by Kotlin's default), not characters, so
        // multibyte text reaches it sooner.
        if (exitMessage.toByteArray().size.toLong() > FileSizeUnit.MB.byte()) {
            throw ScriptException("Message大小超过限制:1MB")
        }
        // A non-String extra is silently treated as absent, which skips the size check below.
        val exitExtra = params.getOrNull(2) as? String
        if ((exitExtra?.toByteArray()?.size?.toLong() ?: 0L) > FileSizeUnit.MB.byte()) {
            throw ScriptException("Extra大小超过限制:1MB")
        }
        throw JsExitException(exitCode, exitMessage, exitExtra)
    }

    override fun refreshWorkTime() = melodyRuntime.refreshWorkTime()

    @Throws(InterruptedException::class)
    override fun ignoreWorkTimeLimit() {
        melodyRuntime.ignoreWorkTimeLimit()
    }

    @Throws(InterruptedException::class)
    override fun remainingWorkTime(): Int = melodyRuntime.remainingWorkTime()

    /**
     * The task body only marks the invocation as Failure, using the given message or the default
     * text. No value is set.
     */
    override fun interruptCombine(message: String?) {
        melodyRuntime.combinerInvokeDecor.invoke(InvokeTask<Unit>().params().body {
            it.state = InvokeState.Failure(message ?: "Combine被中断")
        })
    }

    /**
     * The first argument must be a V8Function. If it is missing or null, `ScriptNullException` is
     * thrown; any other type gets `IllegalArgumentException`. The function is twinned so the job
     * owns a handle that outlives the caller's, and `finally` releases it whether the call
     * returns, throws or the job is cancelled during the delay.
     */
    override fun async(vararg _params: Any?): V8Object {
        val block = ((_params.firstOrNull() ?: throw ScriptNullException("block不允许为空")) as? V8Function)
            ?.twin() ?: throw IllegalArgumentException("block类型错误")
        // A missing or null second argument means no delay. Any non-Int, such as a JS double,
        // throws.
        val duration = (_params.getOrNull(1) ?: 0) as? Int ?: throw IllegalArgumentException("duration类型错误")
        val job = melodyRuntime.subAsync {
            try {
                delay(duration.toLong())
                // The function is called with no receiver and no arguments.
                block.call(null, runtime.arrayOf())
            } finally {
                block.release()
            }
        }
        // The script gets the job wrapper's V8 object, not the coroutine Job itself.
        return JobImpl(melodyRuntime, job).mV8Object
    }

    /**
     * The first argument defaults to 0 and must be a non-negative Int. The second defaults to
     * `Int.MAX_VALUE` and must be a positive Int. The result is true only when the task's
     * `successValue` is exactly true, so a failure or a null value yields false.
     */
    override fun screenAcquire(vararg _params: Any?): Boolean {
        return melodyRuntime.combinerInvokeDecor.invoke(InvokeTask<Boolean>().paramsArray(_params).paramValidator(ParamValidator.Builder()
                .paramFormat(ParamFormat(0, null) { it is Int && it >= 0 })
                .paramFormat(ParamFormat(Int.MAX_VALUE, null) { it is Int && it > 0 })
                .extra { arrayOf(it[0], it[1]) }.build())
            .body {
                // Relies on the first public constructor of `ScreenAcquireParams` taking the
                // validated params in order. Otherwise `newInstance` throws.
                val paramsBean = (ScreenAcquireParams::class.java.constructors.firstOrNull()
                    ?: throw ScriptException("Not found constructor like this")).newInstance(*it.params) as ScreenAcquireParams
                it.load(ScreenAcquire::class.java.getConstructor(ScreenAcquireParams::class.java)
                    .newInstance(paramsBean).perform() as Ship<Boolean>)
            }).successValue == true
    }

    /**
     * Same reflective pattern as `screenAcquire`, but with no params and no validator.
     */
    override fun screenRelease(): Boolean {
        return melodyRuntime.combinerInvokeDecor.invoke(InvokeTask<Boolean>()
            .body {
                val paramsBean = (ScreenReleaseParams::class.java.constructors.firstOrNull()
                    ?: throw ScriptException("Not found constructor like this")).newInstance(*it.params) as ScreenReleaseParams
                it.load(ScreenRelease::class.java.getConstructor(ScreenReleaseParams::class.java)
                    .newInstance(paramsBean).perform() as Ship<Boolean>)
            }).successValue == true
    }

    /**
     * Runs through `mainInvokeDecor`, unlike `stick` and `watch`, which use `combinerInvokeDecor`.
     */
    override fun combine(block: () -> Any?): Any? {
        return melodyRuntime.mainInvokeDecor.invoke(InvokeTask<Any>()
            .body {
                val scriptLogRecorder = melodyRuntime.scriptLogRecorder
                //日志
                val combinerTag = scriptLogRecorder.run {
                    tag.apply { print() }
                }
                val errorMessage = try {
                    // Pushes 0 for the duration of the block. The `finally` below pops it even on
                    // exceptions, so nested combines unwind in order.
                    melodyRuntime.combining.add(0)
                    it.value = block()
                    null
                } catch (e: Exception) {
                    // The original cause is compared by exact class, so a subclass of
                    // `CombinerException` is not caught here and is rethrown.
                    val combinerException = with(Extension) { e.getOriginalCause() }
                    if (combinerException.javaClass == CombinerException::class.java) {
                        // A CombinerException becomes a failed result carrying its message, and
                        // the source line and JS detail are logged after the finish title.
                        it.value = combinerException.message
                        it.state = InvokeState.Failure(combinerException.message ?: "error")
                        "错误代码:" + "\n" + e.errorSourceLine() + "\n" + e.jsExceptionDetail(
                            combinerException.message
                        )
                    } else {
                        // Any other exception propagates after the marker is popped, and the
                        // finish title is not logged.
                        throw e
                    }
                } finally {
                    melodyRuntime.combining.removeLast()
                }
                //日志
                scriptLogRecorder.divider().title("combine finish-$combinerTag")
                if (errorMessage != null) {
                    scriptLogRecorder.log(errorMessage)
                }
            }).parse(runtime)
    }

    /**
     * The function is called with no receiver and an empty argument array.
     */
    override fun combine(block: V8Function): Any? {
        return combine { block.call(null, runtime.arrayOf()) }
    }

    /**
     * Differs from `combine` in pushing 1 and in catching nothing. Any exception propagates after
     * the pop, skipping the finish log.
     */
    override fun notCombine(block: () -> Any?): Any? {
        return melodyRuntime.mainInvokeDecor.invoke(InvokeTask<Any>()
            .body {
                val scriptLogRecorder = melodyRuntime.scriptLogRecorder
                //日志
                val combinerTag = scriptLogRecorder.run { tag.apply { print() } }
                try {
                    melodyRuntime.combining.add(1)
                    it.value = block()
                } finally {
                    melodyRuntime.combining.removeLast()
                }
                //日志
                scriptLogRecorder.divider().title("notCombine finish-$combinerTag")
            }).parse(runtime)
    }

    override fun notCombine(block: V8Function): Any? {
        return notCombine { block.call(null, runtime.arrayOf()) }
    }

    /**
     * Picks the first cached app whose name or package name equals the argument, skipping entries
     * with a blank package name. If the app is not already in the foreground, waits for it, up to
     * `globalTimeout`, and then runs the block under a Stick assert context. An AssertException
     * tied to that context becomes a failed result; any other exception propagates.
     */
    override fun stick(appOrPackageName: String, block: () -> Any?): Any? {
        return melodyRuntime.combinerInvokeDecor.invoke(InvokeTask<Any>().body { ship ->
            val scriptLogRecorder = melodyRuntime.scriptLogRecorder
            //日志
            val stickTag = scriptLogRecorder.tag
            val appInfo = AppInfoCache.getAll().values.find {
                (it.name == appOrPackageName || it.packageName == appOrPackageName) && it.packageName.isNotBlank()
            } ?: run {
                "未找到与 %s 对应的应用".format(appOrPackageName).also { message ->
                    ship.value = message
                    // The not-found failure returns before `addAssert`, so the `finally` that
                    // calls `removeAssert` is never entered on this path.
                    ship.state = InvokeState.Failure(message)
                }
                return@body
            }
            scriptLogRecorder.log("应用:" + appInfo.name)
            scriptLogRecorder.log("包名:" + appInfo.packageName)
            scriptLogRecorder.print()
            // Assert exceptions are later matched by identity against this instance, so one raised
            // by an outer stick or watch is not swallowed here.
            val assertContext = AssertContext.Stick(appInfo.packageName)
            //添加断言上下文
            melodyRuntime.addAssert(assertContext)
            try {
            //需要等待
            if (appInfo.packageName != AccUtil.activePackageNameHarder()) {
                //sync
                melodyRuntime.subSync {
                    //同步超时--中断stick
                    val channel = Channel<Unit>(Channel.CONFLATED)
                    try {
                        // With `globalTimeout` at 0, `withTimeout` fails at once, so `stick` fails
                        // whenever the app is not already active.
                        withTimeout(melodyRuntime.globalTimeout.toLong()) {
                            val accServiceCallback = object : AccEventListener {
                                override suspend fun onAccEvent(accEvent: AccEvent) {
                                    // Every accessibility event re-reads the active package, and
                                    // only a match wakes the waiting receive.
                                    if (appInfo.packageName == AccUtil.activePackageNameHarder()) {
                                        channel.trySend(Unit)
                                    }
                                }
                            }
                            accServiceCallbackCollection.registerEventListener(accServiceCallback, 0x10000000)
                            // Fires on normal completion and on timeout cancellation alike, so the
                            // listener is unregistered on both paths.
                            this.coroutineContext[Job]?.invokeOnCompletion { _ ->
                                accServiceCallbackCollection.unregisterEventListener(accServiceCallback)
                            }
                            channel.receive()
                        }
                    } catch (e: TimeoutCancellationException) {
                        // On timeout, the ship gets a non-null failure value. The check below then
                        // skips the block.
                        ship.value = assertExceptionMessage(assertContext).also { message ->
                            ship.state = InvokeState.Failure(message)
                        }
                    }
                }
            }
            // Null here means the app was found and the wait, if any, did not time out.
            if (ship.value == null) {
                var stopErrorMessage: String? = null
                try {
                    ship.value = block()
                } catch (e: Exception) {
                    // `originate` looks for an AssertException in the chain. If none is found, or
                    // it belongs to another context, the original exception is rethrown.
                    val assertException =
                        e.originate(AssertException::class.java)?.takeIf { it.context === assertContext } ?: throw e
                    //打印stack
                    if (LsLog.getConfig().printable) {
                        LsLog.vt(e.stackTraceToString())
                    }
                    ship.value = assertException.message
                    ship.state = InvokeState.Failure(assertException.message ?: "error")
                    stopErrorMessage =
                        "错误代码:" + "\n" + e.errorSourceLine() + "\n" + e.jsExceptionDetail(assertException.message)
                }
                //日志
                scriptLogRecorder.divider().title("stick finish-$stickTag")
                if (stopErrorMessage != null) {
                    scriptLogRecorder.log(stopErrorMessage)
                }
            }
            } finally {
                // Pairs with the addAssert above on every path.
                melodyRuntime.removeAssert()
            }
        }).parse(runtime)
    }

    override fun stick(appOrPackageName: String, block: V8Function): Any? {
        return stick(appOrPackageName) { block.call(null, runtime.arrayOf()) }
    }

    /**
     * The stdlib `require` rejects anything other than a found view object with
     * `IllegalArgumentException`. The view must still be present in `FindModule.viewCache`; a
     * missing or cleared entry throws before any task runs.
     */
    override fun watch(widgetNode: V8Object, block: () -> Any?): Any? {
        require(V8Extension.getClassName(widgetNode) == ViewImpl::class.java.name) { "widgetNode类型错误" }
        // The lookup key is the handle's hash code, so it must match how `FindModule` filled the
        // cache.
        val key = widgetNode.hashCode()
        val widgetBox = melodyRuntime.getModule(FindModule).viewCache[key]?.get()
            ?: throw IllegalArgumentException("无效的WidgetNode")
        return melodyRuntime.combinerInvokeDecor.invoke(InvokeTask<Any>().body {
            val scriptLogRecorder = melodyRuntime.scriptLogRecorder
            //日志
            scriptLogRecorder.run {
                log("控件信息:" + with(AccUtil) { widgetBox.nodeInfo.details(true) })
            }
            //日志
            val watchTag = scriptLogRecorder.run {
                tag
            }.apply { scriptLogRecorder.print() }
            // Collects the source ids of the node and of every ancestor up to the root, node
            // first. These go into the Watch assert context together with the node.
            val treeIds = mutableListOf<String>().also { ids ->
                var node: AccessibilityNodeInfo? = widgetBox.nodeInfo
                while (node != null) {
                    ids.add(with(ViewPropertyImpl) { node.sourceId })
                    node = node.parent
                }
            }
            //断言上下文
            val assertContext = AssertContext.Watch(
                widgetBox.nodeInfo,
                treeIds
            )
            //添加断言上下文
            melodyRuntime.addAssert(assertContext)
            var errorMessage: String? = null
            try {
                it.value = block()
            } catch (e: Exception) {
                // As in `stick`, only an AssertException carrying this exact context is turned
                // into a failure.
                val assertException =
                    e.originate(AssertException::class.java)?.takeIf { it.context === assertContext } ?: throw e
                //打印stack
                if (LsLog.getConfig().printable) {
                    LsLog.vt(e.stackTraceToString())
                }
                it.value = assertException.message
                it.state = InvokeState.Failure(assertException.message ?: "error")
                errorMessage =
                    "错误代码:" + "\n" + e.errorSourceLine() + "\n" + e.jsExceptionDetail(assertException.message)
            } finally {
                // Popped in `finally`, so the context is removed even when a foreign exception is
                // rethrown.
                melodyRuntime.removeAssert()
            }
            //日志
            scriptLogRecorder.divider().title("watch finish-$watchTag")
            if (errorMessage != null) {
                scriptLogRecorder.log(errorMessage)
            }
        }).parse(runtime)
    }

    /**
     * The named argument selects the lambda overload instead of recursing into this one.
     */
    override fun watch(widgetNode: V8Object, block: V8Function): Any? {
        return watch(widgetNode, block = { block.call(null, runtime.arrayOf()) })
    }

    override fun close() {
        // Releases and drops the cached module handles. A later require re-executes the script.
        requireModuleCache.values.forEach { it.release() }
        requireModuleCache.clear()
    }
}
