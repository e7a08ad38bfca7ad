/*
 * Keeps a registry of live script runtimes keyed by launch id and handles their launch and
 * teardown. `create` runs under a mutex: it may silently upgrade the script, checks per-mode
 * limits, installation, version, activation and preconditions, then builds a runtime, adds it to
 * the map and binds it to its own thread through a thread-local. `destroy` runs as a coroutine in
 * `destroyScope`, where it removes and closes the runtime, renames its log, submits the result if
 * needed and may repair the script file. `close` waits for pending destroys, then destroys every
 * remaining managed runtime. Every map access is synchronized on the map itself.
 */
package com.dordevo.auto.runtime

import android.net.Uri

import com.dordevo.auto.LaunchResult
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.State
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.executor.LaunchConfigInternal
import com.dordevo.auto.core.scriptInstaller
import com.dordevo.auto.data.Repos
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.internal.ScriptResultWrapper
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.module.childruntime.ChildRuntimeModule
import com.dordevo.auto.runtime.module.ui.window.JsWindowActivity
import com.dordevo.auto.util.LsLog

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import mh.awesome.util.MResult

/**
 * MelodyRuntime管理者
 */
internal class RuntimeManager {

    /**
     * Ids come from `addAndGet`, so the first runtime gets id 1 and ids are never reused.
     */
    private val atomicLauncherId = AtomicInteger(0)
    /**
     * Insertion order means each `firstOrNull` lookup returns the earliest launched runtime that
     * matches.
     */
    private val melodyRuntimeMap = LinkedHashMap<Int, MelodyRuntime>()

    /**
     * Set inside `runtime.sync` during `create` and cleared in the `close` callback of `destroy`;
     * `currentRuntime` reads it.
     */
    private val melodyRuntimeThreadLocal = ThreadLocal<MelodyRuntime>()

    /**
     * Shared by `create` and `close`, so no runtime can be created while `close` is tearing
     * everything down.
     */
    private val createMutex = Mutex()
    /**
     * Every `destroy` job is a child of this scope's job, which lets `close` find and join them.
     */
    private val destroyScope = CoroutineScope(MelodyClientInternal.mDispatcher)

    /**
     * 启动小应用
     * @return 成功返回LaunchResult.Success，失败返回LaunchResult.Failure
     */
    suspend fun create(
        scriptData: ScriptData,
        launchMode: LaunchModeInternal,
        launchConfigInternal: LaunchConfigInternal
    ): LaunchResult<MelodyRuntime> {
        // The log call below runs only after the lock is released.
        val result: LaunchResult<MelodyRuntime> = createMutex.withLock {
            if (!launchConfigInternal.isDebug) {
                // A non-null value is a failure reason. Null means no upgrade was needed or the
                // upgrade succeeded.
                upgradeScriptIfNeeded(scriptData.scriptUid, launchConfigInternal.forceStop)?.let {
                    return@withLock LaunchResult.Failure(it)
                }
            }
            MelodyClient.State.launch(scriptData.scriptUid) {

                // Refuses to launch while the installer state reports this same uid as being
                // changed.
                if (MelodyClient.State.installerStateShadow.value == scriptData.scriptUid) {
                    return@launch LaunchResult.Failure(ScriptResult.ScriptIsChanging)
                }

                // Looks for a runtime with the same uid whose launch mode has the same class as
                // the requested one. It waits for that runtime's destroy job to finish, so the old
                // runtime is gone before the limit checks below count runtimes.
                if (launchConfigInternal.forceStop) {
                    //先停止原来的
                    val runtime = synchronized(melodyRuntimeMap) {
                        melodyRuntimeMap.values.firstOrNull {
                            it.context.scriptInfo.uid == scriptData.scriptUid && launchMode::class.isInstance(it.context.launchMode)
                        }
                    }
                    runtime?.let {
                        destroy(it.context.id, ScriptResult.ForceReplaceRuntime).join()
                    }
                }

                synchronized(melodyRuntimeMap) {
                    when (launchMode) {
                        LaunchModeInternal.Normal -> {
                            // At most 10 Normal runtimes may exist across all scripts. With 10
                            // already running, the 11th fails.
                            if (melodyRuntimeMap.values.count { it.context.launchMode is LaunchModeInternal.Normal } >= 10) {
                                return@launch LaunchResult.Failure(ScriptResult.OutOfRuntimeSizeLimit)
                            }
                            // Only one Normal runtime per uid is allowed. The failure carries the
                            // existing runtime's export.
                            val same = melodyRuntimeMap.values.firstOrNull {
                                it.context.scriptInfo.uid == scriptData.scriptUid && it.context.launchMode is LaunchModeInternal.Normal
                            }
                            if (same != null) {
                                return@launch LaunchResult.Failure(ScriptResult.SameNormalRuntimeIsExist(same.scriptExport))
                            }
                        }

                        is LaunchModeInternal.SubTask -> {
                            // `get` locks the same map again. JVM monitors are reentrant, so this
                            // nested lock does not deadlock.
                            val parentRuntime = get(launchMode.parentId)
                            val childRuntime =
                                parentRuntime?.getModule(ChildRuntimeModule.KEY)
                                    ?.childRuntime
                            // A child whose state is ordered before CLOSED still counts as
                            // existing and blocks a new SubTask.
                            if (childRuntime != null && childRuntime.state < State.CLOSED) {
                                return@launch LaunchResult.Failure(ScriptResult.ChildRuntimeExist)
                            }
                        }

                        is LaunchModeInternal.Task -> {
                            // Only one non-parallel task runtime may exist at a time, whatever its
                            // uid. These branches throw rather than return a Failure.
                            if (!launchMode.task.config.parallel) {
                                melodyRuntimeMap.values.firstOrNull { it.context.launchMode.let { mode0 -> mode0 is LaunchModeInternal.Task && !mode0.task.config.parallel } }
                                    ?.let {
                                        throw ScriptException("Serial task runtime already launched")
                                    }
                            } else {
                                val count =
                                    melodyRuntimeMap.values.count { it.context.launchMode.let { mode0 -> mode0 is LaunchModeInternal.Task && mode0.task.config.parallel } }
                                // At most 5 parallel task runtimes. With count 5, a new launch
                                // throws.
                                if (count >= 5) {
                                    throw ScriptException("Parallel task runtime is out of limit: $count")
                                }
                            }
                        }
                    }
                }

                val script =
                    Repos.scriptInfoRepo().getInstalledScript(scriptData.scriptUid)
                        ?: return@launch LaunchResult.Failure(
                            ScriptResult.ScriptNotExist
                        )
                // Fails if the installed version code is lower than the requested one, for example
                // installed 3 and requested 4.
                if (script.scriptInfo.versionCode < scriptData.scriptVersionCode) {
                    return@launch LaunchResult.Failure(
                        ScriptResult.InstalledScriptVersionTooLow(
                            script.scriptInfo.versionCode,
                            scriptData.scriptVersionCode
                        )
                    )
                }
                if (script.needToActivate) {
                    val res = Repos.activationInfoRepo().getActivationInfo(script.scriptInfo.uid)
                    if (res !is MResult.Success || !res.value.isValid()) {
                        return@launch LaunchResult.Failure(ScriptResult.Unactivated)
                    }
                }

                // Any result other than `ScriptResult.Normal` is returned as the failure reason.
                val check = with(RuntimePreconditionChecker) { script.scriptInfo.check() }
                if (check != ScriptResult.Normal) {
                    return@launch LaunchResult.Failure(check)
                }

                // The launch id is taken only after all checks pass, so rejected launches consume
                // no id.
                val runtimeContext = MelodyRuntimeContextInternal(
                    getLaunchId(),
                    launchConfigInternal.isDebug,
                    launchMode,
                    scriptData,
                    script.scriptInfo,
                    System.currentTimeMillis()
                )
                val runtime = MelodyRuntime(runtimeContext)

                // The runtime is added before the custom API and window setup. That lets
                // `destroySilently` remove it on failure. The limit checks above stay valid
                // because the mutex keeps other creates out until this point.
                synchronized(melodyRuntimeMap) {
                    melodyRuntimeMap[runtimeContext.id] = runtime
                }

                val res = runtime.registerCustomApi()

                if (res is MResult.Failure) {
                    // Unlike `destroy`, this path renames no log, submits no result and does not
                    // refresh the exports flow.
                    destroySilently(runtime) // 不会提交脚本执行结果
                    return@launch LaunchResult.Failure(
                        ScriptResult.FailedToRegisterCustomApi(
                            res.message
                        )
                    )
                }
                // A window opens only when the launch mode allows the window API and the script
                // info enables a window.
                if (runtime.context.launchMode.canUseWindowApi() && runtime.context.scriptInfo.window) {
                    val id = runtime.context.id
                    val activityRes = JsWindowActivity.launch(id)
                    if (activityRes is MResult.Success) {
                        runtime.initWindow(activityRes.value)
                    } else if (activityRes is MResult.Failure) {
                        destroySilently(runtime) // 不会提交脚本执行结果
                        return@launch LaunchResult.Failure(
                            ScriptResult.FailedToLaunchWindow(
                                activityRes.message
                            )
                        )
                    }
                }
                //在运行时线程中绑定当前运行时
                runtime.sync {
                    // Binding happens on the runtime's own thread, so `currentRuntime` resolves
                    // only for code running there.
                    melodyRuntimeThreadLocal.set(runtime)
                }
                // Runs after insertion, so the published exports include this new Normal runtime.
                refreshNormalScriptExportsFlow(runtime)
                LaunchResult.Success(runtime)
            }
        }
        LsLog.i("ScriptRuntime",
        """
            小应用创建->
            mode:${launchMode}
            launchConfig:${launchConfigInternal}
            result:$result 
            data:${scriptData}
            """.trimIndent())
        return result
    }

    /**
     * Returns the launched Job. An unknown id ends the coroutine without doing anything, so a
     * repeated destroy of the same id is a no-op.
     */
    fun destroy(launcherId: Int,scriptResult: ScriptResult) = destroyScope.launch {
        val runtime = synchronized(melodyRuntimeMap) {
            val runtime = melodyRuntimeMap.remove(launcherId) ?: return@launch
            // The state changes under the same lock as the removal, so no lookup sees a removed
            // runtime still marked as live.
            runtime.state = State.READY_TO_CLOSE
            runtime
        }
        // The callback clears the thread-local binding that was set during `create`.
        runtime.close {
            melodyRuntimeThreadLocal.remove()
        }
        //重命名日志
        runtime.renameLogFile(scriptResult.message)
        // Only launch modes that require it get a `ScriptResultWrapper` submitted, built from the
        // launch time and the current time.
        if (runtime.context.launchMode.needSubmitExecutionResult()) {
            val scriptExecutionResult = ScriptResultWrapper(
                scriptResult = scriptResult,
                startTime = runtime.context.launchedTime,
                endTime = System.currentTimeMillis(),
                executedScriptUid = runtime.context.scriptInfo.uid,
                executedScriptVersionCode = runtime.context.scriptInfo.versionCode,
            )
            runtime.submitExecutionResult(scriptExecutionResult)
        }
        // Repair is attempted only when the runtime ended because the script file was malformed.
        if (scriptResult is ScriptResult.MalformedScriptFile) {
            //脚本文件损毁，需要修复
            fixScriptFile(runtime)
        }
        // Runs after removal, so a destroyed Normal runtime disappears from the published exports.
        refreshNormalScriptExportsFlow(runtime)
        LsLog.i(
            "ScriptRuntime",
            "小应用销毁->launchId:$launcherId,code:${scriptResult.code},msg:${scriptResult.message},extra:${scriptResult.extra}"
        )
    }

    private suspend fun destroySilently(runtime: MelodyRuntime) {
        synchronized(melodyRuntimeMap) {
            melodyRuntimeMap.remove(runtime.context.id)
            runtime.state = State.READY_TO_CLOSE
        }
        runtime.close()
    }

    /**
     * Throws when called from any thread where no runtime was bound, including after the binding
     * was cleared on destroy.
     */
    val currentRuntime get() = melodyRuntimeThreadLocal.get() ?: throw ScriptException("Script was not executed in the live runtime thread")

    fun getRuntime(scriptUid: String): List<MelodyRuntime> =
        synchronized(melodyRuntimeMap){
            // Runtimes whose launch mode is not handled by this manager are left out, even when
            // their uid matches.
            melodyRuntimeMap.values.filter { it.context.launchMode.handleByRuntimeManager() && it.context.scriptInfo.uid == scriptUid }
        }

    fun get(launcherId: Int): MelodyRuntime? {
        return synchronized(melodyRuntimeMap) { melodyRuntimeMap[launcherId] }
    }

    private fun getLaunchId() = atomicLauncherId.addAndGet(1)

    /**
     * Returns the earliest launched Normal runtime flagged as debug, or null when there is none.
     */
    val normalDebugRuntime: MelodyRuntime? get() = synchronized(melodyRuntimeMap) { melodyRuntimeMap.values.firstOrNull { it.context.isDebug && it.context.launchMode is LaunchModeInternal.Normal } }

    suspend fun close() {
        createMutex.withLock {
            // Pending destroy jobs are joined first, so runtimes already being torn down finish
            // before the remaining ones are collected.
            destroyScope.coroutineContext.job.children.forEach {
                it.join()//等待所有的关闭协程执行完
            }
            val ids = synchronized(melodyRuntimeMap){
                // Only modes handled by this manager are destroyed here. They are destroyed one at
                // a time, each with the same exception result.
                melodyRuntimeMap.values.filter{  it.context.launchMode.handleByRuntimeManager() }.map { it.context.id }
            }
            ids.forEach {
                destroy(it, ScriptResult.JsCodeException("Melody退出登录")).join()
            }
        }
    }

    private fun refreshNormalScriptExportsFlow(runtime: MelodyRuntime) {
        // Only Normal launches change the flow. It republishes the full uid-to-export map, which
        // has one entry per uid because `create` allows one Normal runtime per uid.
        if (runtime.context.launchMode is LaunchModeInternal.Normal) {
            synchronized(melodyRuntimeMap) {
                melodyRuntimeMap.values.filter { it.context.launchMode is LaunchModeInternal.Normal }
                    .associate { it.context.scriptInfo.uid to it.scriptExport }
                    .let {
                        MelodyClient.State.normalScriptExportChanged(it)
                    }
            }
        }
    }

    /**
     * 尝试修复损坏的小应用文件
     */
    private suspend fun fixScriptFile(runtime: MelodyRuntime) {
        LsLog.w("ScriptRuntime", "小应用修复开始->${runtime.context.scriptInfo}")
        val scriptInfoRepo = Repos.scriptInfoRepo()
        val uid = runtime.context.scriptInfo.uid
        val version = runtime.context.scriptInfo.versionCode
        // Asks for the remote info of the same version code the broken runtime ran. Any failure or
        // missing data ends the repair with a warning.
        val remote =
            scriptInfoRepo.getRemoteScriptInfo(uid, true, scriptVersionCode = version)
                .valueOrNull()
        if (remote == null) {
            LsLog.w("ScriptRuntime", "小应用修复失败->无可用修复数据")
            return
        }
        val installer = scriptInstaller
        // The repair forces a stop of the running script before installing.
        val result = installer.fix(Uri.parse(remote.downloadUrl), forceStop = true)
        if (result.isSuccess) {
            LsLog.w("ScriptRuntime", "小应用修复完成")
        } else {
            LsLog.w("ScriptRuntime", "小应用修复失败->${result.message}")
        }
    }

    /**
     * 静默升级
     * @param waitStop 是否需要强制停止脚本才升级
     * @return 无需升级或升级成功返回null，否则返回失败原因
     */
    private suspend fun upgradeScriptIfNeeded(
        scriptUid: String,
        waitStop: Boolean,
    ): ScriptResult? {
        val repo = Repos.scriptInfoRepo()
        val upgradeRes = repo.getUpgradeableScriptInfo(scriptUid)
        // Failing to query upgrade info blocks the launch. A successful query that returns null
        // means no upgrade is available.
        if (upgradeRes !is MResult.Success) {
            return ScriptResult.GetScriptInfoFailed
        }
        val remoteScriptInfo = upgradeRes.value ?: return null
        val installer = scriptInstaller
        // `waitStop` is passed straight to the installer, so `forceStop` launches may stop the
        // running script in order to upgrade.
        val installResult = installer.install(Uri.parse(remoteScriptInfo.downloadUrl), waitStop)
        if (!installResult.isSuccess) {
            return ScriptResult.FailedToInstall(installResult.message)
        }
        return null
    }
}
