/*
 * Holds the one connected client and the plumbing to create and tear it down. connect runs init
 * with the token, which checks the credential and then builds every subsystem; the instance is
 * published only if init returns true. A reconnect closes the previous instance first, and
 * disconnect closes it without making another. Both run under one mutex inside GlobalScope and are
 * awaited by the caller. Most instance methods check State.mustInited and forward to the task
 * centre, executor or installer, and close releases what init created.
 */
package com.dordevo.auto.core

import android.net.Uri
import com.dordevo.auto.InstallResult
import com.dordevo.auto.LaunchConfig
import com.dordevo.auto.LaunchResult
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.MelodyClient.State
import com.dordevo.auto.RuntimeEventListener
import com.dordevo.auto.ScriptExport
import com.dordevo.auto.ScriptRepo
import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.ScriptTaskInterceptor
import com.dordevo.auto.UninstallResult
import com.dordevo.auto.core.acc.AccServiceCallbackCollection
import com.dordevo.auto.core.executor.CustomApiProvider
import com.dordevo.auto.core.executor.ScriptExecutorInternal
import com.dordevo.auto.core.executor.ScriptExecutorInternalImpl
import com.dordevo.auto.core.installer.ScriptInstallerInternal
import com.dordevo.auto.core.installer.ScriptInstallerInternalImpl
import com.dordevo.auto.core.panel.GesturePainter
import com.dordevo.auto.core.panel.LayoutInspector
import com.dordevo.auto.core.plugin.Mdb
import com.dordevo.auto.core.plugin.MdbState
import com.dordevo.auto.core.task.ScriptTaskCentreInternal
import com.dordevo.auto.core.task.ScriptTaskCentreInternalImpl
import com.dordevo.auto.data.Repos
import com.dordevo.auto.data.db.ScriptDatabase
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptEvent
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.runtime.MCloseable
import com.dordevo.auto.runtime.RuntimeManager
import com.dordevo.auto.runtime.exception.MelodyNotReadyException
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.util.CacheManager
import com.dordevo.auto.util.DefaultThreadFactory
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.ObsoletePaths
import com.dordevo.auto.util.Paths
import com.dordevo.auto.util.appinfo.AppInfoCache
import com.dordevo.auto.util.ui.ScriptHintFloating
import com.dordevo.auto.util.ui.ScriptTaskQueueControlButton
import app.download.Downloader
import app.download.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.util.MResult
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The private constructor means instances come only from connect, which creates a fresh one on
 * every call.
 */
internal class MelodyClientInternal private constructor() : MelodyClient, MCloseable {

    /**
     * UNLIMITED capacity means senders never suspend or drop events. close() closes it, so a
     * reconnect gets a new channel.
     */
    val scriptEventChannel = Channel<ScriptEvent>(Channel.UNLIMITED)

    /**
     * receiveAsFlow fans out: each event reaches only one collector, and collection completes once
     * the channel is closed and drained.
     */
    override val scriptEventFlow: Flow<ScriptEvent> = scriptEventChannel.receiveAsFlow()

    companion object {
        // These companion fields outlive any single instance, so listeners set here stay in place
        // across reconnects.
        var defaultRuntimeEventListener: RuntimeEventListener? = null
        var scriptTaskEventListener: ScriptTaskEventListener? = null
        var customApiProvider: CustomApiProvider? = null

        // Assigned only after init succeeds and cleared to null after close(), always under
        // connectSyncLock.
        private var instanceShadow: MelodyClientInternal? = null
        // Serializes connect and disconnect so one instance's close() and another's init never
        // interleave.
        private val connectSyncLock = Mutex()

        /**
         * @return 当前已初始化的客户端实例，非阻塞。[MelodyNotReadyException]
         */
        val instance: MelodyClientInternal
            get() {
                // Throws rather than returning null, so callers must connect before reading it.
                return instanceShadow ?: throw MelodyNotReadyException()
            }

        // Fixed pool of 4 core and 4 max threads with an unbounded queue, so extra work waits in
        // the queue and is never rejected. The 60-second keep-alive applies only to threads above
        // core size, and there are none.
        val mDispatcher: ExecutorCoroutineDispatcher =
            ThreadPoolExecutor(
                4,
                4,
                60L,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                DefaultThreadFactory("Melody")
            )
                .asCoroutineDispatcher()
        val trifleScope = CoroutineScope(mDispatcher)

        // Returns the State value that was reached. block receives the same value and runs while
        // the lock is still held.
        suspend fun connect(
            token: String,
            block: suspend (Int) -> Unit = {}
        ): Int {
            LsLog.v("InvokeMark", LsLog.getConfig().tagObtain.obtain())
            // The work runs in GlobalScope and is awaited, so cancelling the caller stops the wait
            // but not the connection attempt itself.
            return GlobalScope.async {
                connectSyncLock.withLock {
                    // If a client already exists, it is closed and unpublished before CONNECTING
                    // is announced.
                    if (State.isInited()) {
                        instance.close()
                        instanceShadow = null
                    }
                    State.connectionStateChanged(State.CONNECTING)
                    val clientInternal = MelodyClientInternal()
                    val inited = clientInternal.init(token)

                    // A false result from init, such as a failed credential check, leaves
                    // instanceShadow null and reports DISCONNECTED.
                    val connectionState = when {
                        inited -> {
                            instanceShadow = clientInternal
                            State.CONNECTED
                        }
                        else -> State.DISCONNECTED
                    }
                    // Reported after instanceShadow is set, so anything reacting to CONNECTED can
                    // already read instance.
                    State.connectionStateChanged(connectionState)
                    block(connectionState)
                    connectionState//返回连接状态。
                }
            }.await()
        }

        // When no client is inited, the state is left unchanged, but block still runs under the
        // lock.
        suspend fun disconnect(block: suspend () -> Unit = {}) {
            LsLog.v("InvokeMark", LsLog.getConfig().tagObtain.obtain())
            GlobalScope.async {
                connectSyncLock.withLock {
                    if (State.isInited()) {
                        State.connectionStateChanged(State.DISCONNECTING)
                        instance.close()
                        instanceShadow = null
                        State.connectionStateChanged(State.DISCONNECTED)
                    }
                    block()
                }
            }.await()
        }

        // Lives in the companion, so interceptors added here persist across reconnects until
        // clearScriptTaskInterceptor is called.
        var interceptors: MutableSet<ScriptTaskInterceptor> = mutableSetOf()

        fun addScriptTaskInterceptor(interceptor: ScriptTaskInterceptor) {
            interceptors.add(interceptor)
        }

        fun clearScriptTaskInterceptor() {
            interceptors.clear()
        }
    }

    /**
     * The lateinit fields below are assigned only in init. Reading one before init succeeds throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accServiceCallbackCollection: AccServiceCallbackCollection

    lateinit var runtimeManager: RuntimeManager

    lateinit var scriptExecutorInternal: ScriptExecutorInternal

    override lateinit var scriptRepo: ScriptRepo

    lateinit var layoutInspector: LayoutInspector

    lateinit var gesturePainter: GesturePainter

    lateinit var scriptTaskCentreInternal: ScriptTaskCentreInternal

    lateinit var scriptTaskQueueControlButton: ScriptTaskQueueControlButton

    lateinit var scriptInstallerInternal: ScriptInstallerInternal

    lateinit var downloader: Downloader

    /**
     * Checks the credential before anything else. On failure it returns false before any lateinit
     * field is assigned.
     */
    suspend fun init(
        token: String,
    ): Boolean {
        AppInfoCache.init(AutoInitializer.INSTANCE)
        MelodyHttpClient.init(token)
        val credentialInited = MelodyHttpClient.instance.credentialProvider.initCredential()
        if (!credentialInited) {
            LsLog.e("授权验证失败")
            return false
        }

        // The directories are created before old paths are migrated and installed cache is
        // collected.
        Paths.mkdirs()
        ObsoletePaths.migrate()
        CacheManager.gcInstalledCache()
        //初始化脚本数据库。
        com.dordevo.auto.data.db.ScriptDatabase.createDatabase(AutoInitializer.INSTANCE)
        accServiceCallbackCollection = AccServiceCallbackCollection()

        // Reuses the base OkHttp client from MelodyHttpClient, so this step must come after
        // MelodyHttpClient.init.
        downloader = Downloader(
            AutoInitializer.INSTANCE,
            MelodyHttpClient.instance.baseOkHttpClient,
            Config(LsLog)
        )

        scriptRepo = ScriptRepoImpl.newInstance()
        runtimeManager = RuntimeManager()
        scriptExecutorInternal = ScriptExecutorInternalImpl()
        scriptTaskCentreInternal = ScriptTaskCentreInternalImpl()
        scriptInstallerInternal = ScriptInstallerInternalImpl()
        Mdb.connect()

        gesturePainter = GesturePainter()
        layoutInspector = LayoutInspector()
        scriptTaskQueueControlButton = ScriptTaskQueueControlButton()
        // Resets shared screen and hint-floating state, so nothing from a previous instance
        // carries over.
        Screen.reset()
        ScriptHintFloating.reset()
        return true
    }


    /**
     * Tears down the UI helpers and Mdb first, then the task and execution subsystems, then
     * storage. The HTTP client and AppInfoCache, set up first in init, are released last.
     */
    override suspend fun close() {
        Screen.reset()
        ScriptHintFloating.reset()
        gesturePainter.close()
        layoutInspector.close()
        Mdb.disconnect(MdbState.Closed)
        scriptTaskQueueControlButton.close()
        // Closing the channel lets scriptEventFlow collectors complete after they drain any
        // remaining events.
        scriptEventChannel.close()
        scriptInstallerInternal.close()
        scriptTaskCentreInternal.close()
        scriptExecutorInternal.close()
        downloader.close()
        runtimeManager.close()
        accServiceCallbackCollection.close()
        Repos.close()
        com.dordevo.auto.data.db.ScriptDatabase.close()
        MelodyHttpClient.uninit()
        AppInfoCache.unInit(AutoInitializer.INSTANCE)
    }

    override suspend fun addTaskWithData(
        scriptData: ScriptData,
        scriptTaskConfig: ScriptTask.Config,
        desc: String,
    ): MResult<Int> {
        // Throws if the client is not inited, before the call is forwarded to the task centre.
        State.mustInited()
        return scriptTaskCentreInternal.addTaskWithData(scriptData, scriptTaskConfig, desc)
    }

    override suspend fun applyTempPhase(
        scriptTaskId: Int,
        phase: ScriptTask.Phase,
    ): MResult<Unit> {
        State.mustInited()
        return scriptTaskCentreInternal.applyTempPhase(scriptTaskId, phase)
    }

    override fun startTaskQueue(flag: Int) {
        State.mustInited()
        // Only negative values are rejected. For example, -1 throws and 0 is passed on.
        if (flag < 0) {
            throw IllegalArgumentException("Flag need a positive value")
        }
        scriptTaskCentreInternal.startTaskQueue(flag)
    }

    override fun stopTaskQueue(flag: Int) {
        State.mustInited()
        if (flag < 0) {
            throw IllegalArgumentException("Flag need a positive value")
        }
        scriptTaskCentreInternal.stopTaskQueue(flag)
    }

    override suspend fun removeTask(
        scriptTaskId: Int,
        message: String,
    ): MResult<Unit> {
        State.mustInited()
        return scriptTaskCentreInternal.removeTask(scriptTaskId, message)
    }

    override suspend fun launchScriptWithData(
        scriptData: ScriptData,
        launchConfig: LaunchConfig,
    ): LaunchResult<ScriptExport> {
        State.mustInited()
        return scriptExecutorInternal.launchScriptWithData(scriptData, launchConfig)
    }


    override suspend fun launchScript(
        scriptUid: String,
        launchConfig: LaunchConfig,
    ): LaunchResult<ScriptExport> {
        State.mustInited()
        return scriptExecutorInternal.launchScript(scriptUid, launchConfig)
    }


    /**
     * Unlike the task and launch methods, this does not call State.mustInited. It always passes
     * false as the third argument.
     */
    override suspend fun install(
        uri: Uri,
        forceStop: Boolean
    ): InstallResult {
        return scriptInstallerInternal.install(uri, forceStop, false)
    }

    /**
     * Like install, this forwards without calling State.mustInited.
     */
    override suspend fun uninstall(
        scriptUid: String,
        forceStop: Boolean
    ): UninstallResult {
        return scriptInstallerInternal.uninstall(scriptUid, forceStop)
    }
}
