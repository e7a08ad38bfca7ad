/*
 * Public entry point that forwards to MelodyClientInternal. The companion hands the client
 * instance, connect and disconnect, listeners, interceptors and the custom API provider straight
 * to that internal singleton. Config holds global switches whose setters first store the value and
 * then push it to logging, the layout inspector, the gesture painter, Mdb or the accessibility
 * event recorder. State re-exposes the inherited shadow flows as read-only StateFlows and derives
 * connection checks from connectionState.
 */
package com.dordevo.auto

import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.MelodyConfigInternal
import com.dordevo.auto.core.MelodyStateInternal
import com.dordevo.auto.core.executor.CustomApiProvider
import com.dordevo.auto.core.gesturePainter
import com.dordevo.auto.core.layoutInspector
import com.dordevo.auto.core.plugin.Mdb
import com.dordevo.auto.core.plugin.MdbState
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.ScriptEvent
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.util.LsLog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import mh.awesome.cos.LsCos

interface MelodyClient :  ScriptExecutor,ScriptTaskCentre, ScriptInstaller{


    val scriptEventFlow: Flow<ScriptEvent>

    val scriptRepo:ScriptRepo

    companion object {

        /**
         * Null is stored as is, the same as any provider.
         */
        fun setCustomApiProvider(block: CustomApiProvider?){
            MelodyClientInternal.customApiProvider = block
        }

        val instance: MelodyClient
            get() = MelodyClientInternal.instance

         /**
          * Resolved from MelodyHttpClient.instance on first access and then cached, so a later
          * change to that instance is not seen here.
          */
         val lsCos: LsCos by lazy { MelodyHttpClient.instance.lsCos }

        /**
         * Returns whatever Int the internal connect produces; the default callback does nothing.
         */
        suspend fun connect(token: String, block: (suspend (Int) -> Unit) = {}): Int {
            return MelodyClientInternal.connect(token, block)
        }

        suspend fun disconnect(block: (suspend () -> Unit) = {}) {
            MelodyClientInternal.disconnect(block)
        }

        /**
         * Passing null stores null on the internal client.
         */
        fun setDefaultRuntimeEventListener(runtimeEventListener: RuntimeEventListener?) {
            MelodyClientInternal.defaultRuntimeEventListener = runtimeEventListener
        }

        fun setScriptTaskEventListener(taskBroadcastReceiver: ScriptTaskEventListener?) {
            MelodyClientInternal.scriptTaskEventListener = taskBroadcastReceiver
        }

        //添加任务拦截器
        fun addScriptTaskInterceptor(interceptor: ScriptTaskInterceptor) {
            MelodyClientInternal.addScriptTaskInterceptor(interceptor)
        }

        fun clearScriptTaskInterceptor(){
            MelodyClientInternal.clearScriptTaskInterceptor()
        }
    }

    /**
     * Initial field values are only defaults: a setter's side effect runs only when the property
     * is assigned, so, for example, Mdb.enable is not set from mdbEnable until mdbEnable is
     * written.
     */
    object Config : MelodyConfigInternal() {

        var outputVerboseAccEventLog: Boolean = false

        var dumpAccEvent: Boolean = false
            set(value) {
                // The previous value is kept so toggleAccEventRecorder sees the transition;
                // assigning the same value still calls it, with equal old and new values.
                val old = field
                field = value
                toggleAccEventRecorder(old, value)
            }

        /**
         * 调试模式
         */
        var isDebug: Boolean = false
            set(value) {
                field = value
                // Log printing follows the debug flag on every assignment.
                LsLog.getConfig().printable = value
            }

        /**
         * 布局查看器
         */
        var layoutInspectorEnable: Boolean = false
            set(value) {
                field = value
                // Any exception from the inspector is swallowed, and the field is already updated,
                // so the stored flag can differ from the inspector's real state.
                runCatching {
                    layoutInspector.enableFlow.value = value
                }
            }

        var defaultMode: Int = MODE_REMOTE

        /**
         * 脚本信息缓存最大年龄(ms)
         */
        var scriptInfoCacheMaxAge: Long? = TimeUnit.MINUTES.toMillis(5L)

        var displayName: String? = null
            set(value) {
                field = value
                // Mdb is notified after the field is set, even when the name is unchanged.
                Mdb.onDeviceInfoChanged()
            }

        /**
         * 是否启用远程调试
         */
        var mdbEnable: Boolean = true
            set(value) {
                field = value
                Mdb.enable = value
            }

        /**
         * Each setter stores its value and then mirrors it to gesturePainter inside runCatching,
         * so a failure there is dropped silently.
         */
        object GesturePainter {
            var enable: Boolean = false
                set(value) {
                    field = value
                    runCatching {
                        gesturePainter.enableFlow.value = value
                    }
                }

            var pathLineEnable = true
                set(value) {
                    field = value
                    runCatching {
                        gesturePainter.pathLineEnable = value
                    }
                }

            var indicationLineEnable = true
                set(value) {
                    field = value
                    runCatching {
                        gesturePainter.enableIndicationLine = value
                    }
                }

        }
    }

    object State : MelodyStateInternal() {


        /**
         * Maps a connection code to a readable label, e.g. CONNECTED gives "已登录"; any code not
         * listed gives "未知".
         */
        fun parseConnectionState(state: Int): String {
            return when (state) {
                DISCONNECTED -> "未登录"
                CONNECTING -> "登录中"
                CONNECTED -> "已登录"
                DISCONNECTING -> "退出登录中"
                KICKED_OFFLINE_BY_OTHER_DEVICE -> "当前账号已在其它设备登录"
                TOKEN_INCORRECT -> "TOKEN过期"
                ACCOUNT_EXCEPTION -> "账号异常"
                else -> "未知"
            }
        }

        /**
         * These vals point at the inherited shadow flows, so they emit the same values without
         * allowing writes through this type.
         */
        val connectionState: StateFlow<Int> = connectionStateShadow

        val mdbState: StateFlow<MdbState> = mdbStateShadow

        /**
         * 任务相关的状态
         */
        val taskQueue: StateFlow<List<ScriptTask>> = taskQueueShadow

        val taskQueueState: StateFlow<ScriptTaskCentre.TaskQueueState> = taskQueueStateShadow

        /**
         * Backed by the same flow as runningSerialTask, so the two always hold the same task.
         */
        @Deprecated("使用runningSerialTask")
        val runningTask: StateFlow<ScriptTask?> = runningSerialTaskShadow

        val runningSerialTask: StateFlow<ScriptTask?> = runningSerialTaskShadow

        val runningParallelTasks: StateFlow<List<ScriptTask>> = runningParallelTaskShadow

        /**
         * 当前正在运行的普通脚本任务
         */
        val scriptExports: StateFlow<Map<String, ScriptExport>> = normalScriptExportsShadow


        /**
         * Reads the current value only; it does not wait for or observe later changes.
         */
        fun isConnected() = connectionState.value == CONNECTED

        /**
         * True when the current connection code is in the inherited inited set; the two checks
         * below do the same with wider sets.
         */
        fun isInited(): Boolean {
            return inited.contains(connectionState.value)
        }

        fun isInitedOrIniting(): Boolean {
            return initedOrIniting.contains(connectionState.value)
        }

        fun isInitedOrInitingOrUniniting(): Boolean {
            return initedOrInitingOrUninting.contains(connectionState.value)
        }
    }


}
