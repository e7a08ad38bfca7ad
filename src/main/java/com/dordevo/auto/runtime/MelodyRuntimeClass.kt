@file:OptIn(SuperSlowApi::class)

package com.dordevo.auto.runtime

import com.dordevo.auto.util.SuperSlowApi

import com.dordevo.auto.Element
import com.dordevo.auto.MelodyRuntimeContext
import com.dordevo.auto.MelodyWindowContext
import com.dordevo.auto.RuntimeEventListener
import com.dordevo.auto.State
import com.dordevo.auto.AccEventListener
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.core.scriptTaskCentre
import com.dordevo.auto.model.CustomApi
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.internal.ScriptResultWrapper
import com.dordevo.auto.runtime.exception.AssertCancellationException
import com.dordevo.auto.runtime.exception.ScriptCloseCancellationException
import com.dordevo.auto.runtime.exception.assertExceptionMessage
import com.dordevo.auto.runtime.invoke.InvokeDecor
import com.dordevo.auto.runtime.invoke.MdLogRecorder
import com.dordevo.auto.runtime.model.AssertContext
import com.dordevo.auto.runtime.model.AssertError
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.ui.window.JsWindowActivity
import com.dordevo.auto.runtime.module.childruntime.ChildRuntimeModule
import com.dordevo.auto.runtime.module.crypto.CryptoModule
import com.dordevo.auto.runtime.module.device.DeviceModule
import com.dordevo.auto.runtime.module.download.DownloadModule
import com.dordevo.auto.runtime.module.effect.EffectModule
import com.dordevo.auto.runtime.module.file.FileModule
import com.dordevo.auto.runtime.module.find.FindModule
import com.dordevo.auto.runtime.module.http.HttpModule
import com.dordevo.auto.runtime.module.ime.ImeModule
import com.dordevo.auto.runtime.module.key.KeyModule
import com.dordevo.auto.runtime.module.log.LogModule
import com.dordevo.auto.runtime.module.operation.OperationModule
import com.dordevo.auto.runtime.module.platform.PlatformModule
import com.dordevo.auto.runtime.module.runtime.RuntimeModule
import com.dordevo.auto.runtime.module.script.ScriptModule
import com.dordevo.auto.runtime.module.storage.StorageModule
import com.dordevo.auto.runtime.module.task.TaskModule
import com.dordevo.auto.runtime.module.test.TestModule
import com.dordevo.auto.runtime.module.toast.JsToastModule
import com.dordevo.auto.runtime.module.ui.floating.FloatingHintModule
import com.dordevo.auto.runtime.module.ui.floating.JsFloatingWindowModule
import com.dordevo.auto.runtime.module.ui.media.picker.MediaPickerModule
import com.dordevo.auto.runtime.module.ui.media.previewer.MediaPreviewerModule
import com.dordevo.auto.runtime.module.ui.media.qrcode.QrCodeModule
import com.dordevo.auto.runtime.module.ui.shield.ShieldModule
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.window.JsWindowModule
import com.dordevo.auto.runtime.module.upload.UploadModule
import com.dordevo.auto.runtime.module.uri.JsUriModule
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.Paths
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.utils.MemoryManager
import java.io.File
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mh.awesome.util.FileUtil
import mh.awesome.util.MResult

/**
 * 小应用运行时：一个 V8 实例、运行它的脚本主线程、绑定到脚本全局对象上的模块，以及断言、组合和日志的状态。
 */
class MelodyRuntime(val context: MelodyRuntimeContextInternal) {

    companion object {
        /**
         * The script main thread; uncaught errors on it destroy the runtime.
         */
        fun newScriptMainThread(melodyRuntime: MelodyRuntime, runnable: Runnable): Thread =
            Thread(runnable, "MelodyRuntime-${melodyRuntime.context.id}").also {
                it.uncaughtExceptionHandler = MelodyRuntimeUncaughtHandler(melodyRuntime)
                melodyRuntime.scriptMainThread = it
            }
    }

    private val stateListeners = mutableListOf<(State) -> Unit>()

    @Volatile
    var state: State = State.STARTING
        set(value) {
            field = value
            synchronized(stateListeners) { stateListeners.toList() }.forEach { notifyState(it, value) }
        }

    fun addOnStateChangedListener(listener: (State) -> Unit) {
        synchronized(stateListeners) { stateListeners.add(listener) }
    }

    @Volatile
    lateinit var scriptMainThread: Thread
        private set

    private val scriptMainDispatcher =
        Executors.newSingleThreadExecutor { newScriptMainThread(this, it) }.asCoroutineDispatcher()

    private val runtimeJob = SupervisorJob()

    /** 脚本主线程上下文 */
    val scriptMainContext: CoroutineContext = scriptMainDispatcher + SupervisorJob(runtimeJob)

    /** subSync 阻塞脚本主线程时的上下文，取消它的子任务即中断等待 */
    val scriptSubContext: CoroutineContext = Dispatchers.Default + SupervisorJob(runtimeJob)

    /** subAsync 的任务在脚本主线程空闲时执行 */
    val scriptSubAsyncContext: CoroutineContext = scriptMainDispatcher + SupervisorJob(runtimeJob)

    val runtimeScope = CoroutineScope(Dispatchers.Default + SupervisorJob(runtimeJob))

    lateinit var runtime: V8
        private set

    var memoryManager: MemoryManager? = null
        private set

    val modules = LinkedHashMap<Key<*>, JsModule>()

    val closeableList = mutableListOf<java.io.Closeable>()

    private val logFile by lazy { File(FileUtil.composeFilePath(with(Paths.Files.User) { context.scriptInfo.convertToManifest().logPath() }, "${context.launchedTime}-${context.id}.md")) }

    val scriptLogRecorder = MdLogRecorder(ScriptLogRecorder) { log ->
        if (context.isDebug) LsLog.v("ScriptLog", log)
        runCatching {
            logFile.parentFile?.mkdirs()
            logFile.appendText(log)
        }
    }

    val mainInvokeDecor: InvokeDecor = InvokeDecor.Builder(this).build()

    val combinerInvokeDecor: InvokeDecor = InvokeDecor.Builder(this).allowToCombine().build()

    /** 组合栈：0 为 combine，1 为 notCombine */
    val combining = mutableListOf<Int>()

    fun isCombining(): Boolean = combining.lastOrNull() == 0

    var expectedWidthPixels: Int = AccUtil.realWidthPixels
    var expectedHeightPixels: Int = AccUtil.realHeightPixels

    var globalTimeout: Int = 10_000
    var globalDelay: Int = 0
    var widgetFindingInterval: Int = 100
    var syncWindowInfoTimeout: Int = 50
    var outputVerboseLog: Boolean = false

    /** 一次查找中表达式算法的计算次数 */
    var algoCountCache: Int = 0

    var activity: JsWindowActivity? = null

    private var eventListener: RuntimeEventListener? = null

    val realEventListener: RuntimeEventListener?
        get() = eventListener ?: MelodyClientInternal.defaultRuntimeEventListener

    var customApis: List<CustomApi> = emptyList()
        private set

    private val executionResult = CompletableDeferred<ScriptResultWrapper>()

    //---------断言----------
    val assertLock = Any()
    val assertContextList = mutableListOf<AssertContext>()
    private val assertErrorList = mutableListOf<AssertError>()

    /** 断言错误全部解除时发送 */
    val pausedChannel = Channel<Unit>(Channel.CONFLATED)

    fun addAssert(assertContext: AssertContext) = synchronized(assertLock) {
        assertContextList.add(assertContext)
    }

    /** 移除最近添加的断言及其错误 */
    fun removeAssert() = synchronized(assertLock) {
        assertContextList.removeLastOrNull()?.let { removeAssertError(it) }
    }

    fun haveAssertError(): Boolean = synchronized(assertLock) { assertErrorList.isNotEmpty() }

    /**
     * 断言失败：记录错误并中断脚本主线程正在等待的 subSync，使其抛出 AssertException
     */
    fun throwAssertError(assertContext: AssertContext) = synchronized(assertLock) {
        if (assertErrorList.any { it.context == assertContext }) return@synchronized
        val error = when (assertContext) {
            is AssertContext.Stick -> AssertError.Stick(assertContext, runtimeScope.launch {
                // The stick error clears itself once its app is back in front.
                while (isActive) {
                    delay(500)
                    if (AccUtil.activePackageNameHarder() == assertContext.packageName) {
                        removeAssertError(assertContext)
                    }
                }
            })
            is AssertContext.Watch -> AssertError.Watch(assertContext)
        }
        assertErrorList.add(error)
        scriptSubContext[Job]!!.cancelChildren(AssertCancellationException(assertContext, assertExceptionMessage(assertContext)))
    }

    fun removeAssertError(assertContext: AssertContext) = synchronized(assertLock) {
        assertErrorList.removeAll { (it.context == assertContext).also { matches -> if (matches) it.cancel() } }
        if (assertErrorList.isEmpty()) pausedChannel.trySend(Unit)
    }

    /** 检查断言：前台应用离开 stick 的应用，或 watch 的控件失效 */
    val accEventListener = AccEventListener {
        val contexts = synchronized(assertLock) { assertContextList.toList() }
        contexts.forEach { assertContext ->
            val failed = when (assertContext) {
                is AssertContext.Stick -> AccUtil.activePackageNameHarder(syncWindowInfoTimeout.toLong()) != assertContext.packageName
                is AssertContext.Watch -> !assertContext.nodeInfo.refresh()
            }
            if (failed) throwAssertError(assertContext)
        }
    }

    init {
        runBlocking(scriptMainContext) {
            runtime = createRuntime()
            memoryManager = MemoryManager(runtime)
            createModules().forEach { module ->
                modules[module.key] = module
                runtime.add(module.key.name, module.mV8Object)
            }
        }
        accServiceCallbackCollection.registerEventListener(accEventListener, -1)
    }

    /** 绑定到脚本全局对象上的模块，以模块名为属性名 */
    private fun createModules(): List<JsModule> = listOf(
        LogModule(this),
        RuntimeModule(this),
        FindModule(this),
        PlatformModule(this),
        FileModule(this),
        HttpModule(this),
        StorageModule(this),
        TaskModule(this),
        CryptoModule(this),
        ChildRuntimeModule(this),
        DeviceModule(this),
        OperationModule(this),
        KeyModule(this),
        EffectModule(this),
        ScriptModule(this),
        DownloadModule(this),
        UploadModule(this),
        ImeModule(this),
        TestModule(this),
        JsUriModule(this),
        JsToastModule(this),
        JsWindowModule(this),
        JsWidgetModule(this),
        JsFloatingWindowModule(this),
        FloatingHintModule(this),
        ShieldModule(this),
        QrCodeModule(this),
        MediaPickerModule(this),
        MediaPreviewerModule(this),
    )

    @Suppress("UNCHECKED_CAST")
    fun <T : JsModule> getModule(key: Key<T>): T =
        modules[key] as? T ?: throw IllegalStateException("Module ${key.name} is not bound")

    /**
     * 取得平台注册的自定义函数
     */
    suspend fun registerCustomApi(): MResult<Unit> = try {
        customApis = MelodyClientInternal.customApiProvider?.invoke(context.external).orEmpty()
        customApis.forEach { it.context = context.external }
        MResult.Success(Unit)
    } catch (e: Exception) {
        MResult.Failure(e.message ?: e.javaClass.name)
    }

    /**
     * 在脚本主线程中执行入口文件
     */
    fun exec(): Job = async {
        state = State.RUNNING
        recordRunningLog()
        executeScriptFile(context.scriptInfo.convertToManifest().launcher.removePrefix(".")).release()
    }

    /**
     * 日志文件名追加结束信息
     */
    fun renameLogFile(message: String) {
        if (logFile.exists()) {
            logFile.renameTo(File(logFile.parentFile, "${logFile.nameWithoutExtension}-${message.take(32).replace(File.separatorChar, '_')}.md"))
        }
    }

    internal fun submitExecutionResult(scriptResultWrapper: ScriptResultWrapper) {
        executionResult.complete(scriptResultWrapper)
    }

    /**
     * 关闭时使用：中断脚本主线程上的等待与正在执行的脚本，然后在脚本主线程上执行 block（V8 只能在创建它的线程上释放），
     * 最后结束脚本主线程
     */
    internal suspend fun <R> onScriptMainThreadForClose(block: suspend () -> R): R {
        runtimeJob.cancelChildren(ScriptCloseCancellationException())
        if (this::runtime.isInitialized) runtime.terminateExecution()
        return try {
            withContext(scriptMainDispatcher + NonCancellable) { block() }
        } finally {
            scriptMainDispatcher.close()
        }
    }

    //---------工作时间（仅任务模式）----------
    private val taskId: Int
        get() = (context.launchMode as? LaunchModeInternal.Task)?.task?.id
            ?: throw IllegalStateException("Work time is for task runtimes only")

    fun refreshWorkTime(): Boolean = context.launchMode.needRefreshWorkTime() && scriptTaskCentre.refreshWorkTime(taskId)

    fun ignoreWorkTimeLimit() = scriptTaskCentre.ignoreWorkTimeLimit(taskId)

    fun remainingWorkTime(): Int = scriptTaskCentre.remainingWorkTime(taskId)

    val scriptExport: ScriptExportInternal = object : ScriptExportInternal {
        override val windowContext: MelodyWindowContext?
            get() = activity?.let { MelodyWindowContext(it) }
        override val runtimeContext: MelodyRuntimeContext
            get() = context.external
        override val isAlive: Boolean
            get() = state < State.READY_TO_CLOSE

        override fun addOnStateChangedListener(listener: (State) -> Unit) =
            this@MelodyRuntime.addOnStateChangedListener(listener)

        override fun setEventListener(eventListener: RuntimeEventListener?) {
            this@MelodyRuntime.eventListener = eventListener
        }

        override fun send(name: String, vararg params: Any) = sendScriptExport(name, arrayOf(*params))

        @Suppress("UNCHECKED_CAST")
        override suspend fun <R : Any> obtain(element: Element<R>): MResult<R> =
            withContext(scriptMainContext) { obtainScriptExport(element) } as MResult<R>

        override suspend fun close(flag: Int) {
            runtimeManager.destroy(context.id, ScriptResult.ExternalStop(flag)).join()
        }

        override suspend fun wait(): ScriptResultWrapper = executionResult.await()

        override suspend fun close(scriptResult: ScriptResult) {
            runtimeManager.destroy(context.id, scriptResult).join()
        }
    }
}
