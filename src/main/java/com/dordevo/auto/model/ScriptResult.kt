/*
 * Models the outcome of running a small app as a sealed hierarchy in which every subtype passes a
 * fixed integer code and a message to the base class, with an optional extra string. Codes fall
 * into bands: 0 for success, -1 to -99 for load-stage failures and -100 to -199 for
 * execution-stage failures. The companion's extension predicates classify a result by its code
 * alone, not by its subtype. JsExit accepts any code, so a script exit can land in any band or in
 * none. Separate code sets mark results for default retry or default forced completion, and these
 * sets cut across the load and execute bands.
 */
package com.dordevo.auto.model

import com.dordevo.auto.ScriptExport
import com.dordevo.auto.core.AutoInitializer

/**
 * 小应用运行结果
 *
 */
sealed class ScriptResult(val code: Int, val message: String, val extra: String? = null) {

    /**
     * Holds the code constants, band ranges and classification extensions; because the extensions
     * are declared inside the companion, callers outside the class must bring them into scope
     * before calling result.isSuccess() and the others.
     */
    companion object {
        /**
         * 运行状态码-常规
         */
        const val CODE_SUCCESS = 0                                                      // 执行成功
        /**
         * Load-stage codes run one after another from -1 down to -21; a new one must stay between
         * -1 and -99 so that isLoadError, which tests against LOAD_ERROR_CODES, still recognises
         * it.
         */
        const val CODE_LOAD_CHECK_ERROR = -1                                            // 加载检查异常
        const val CODE_LOAD_GET_SCRIPT_INFO_FAILURE = -2                                // 获取小应用信息失败
        const val CODE_LOAD_SCRIPT_NOT_EXIST = -3                                       // 小应用未安装
        const val CODE_LOAD_MISSING_AUTH = -4                                           // 缺少小应用授权
        /**
         * JsEngineVersionTooLow builds its message from the required minimum passed in and the
         * engine version read from AutoInitializer.JS_ENGINE.versionCode at construction time.
         */
        const val CODE_LOAD_JS_ENGINE_TOO_LOW = -5                                      // 当前引擎版本低于小应用所需最低引擎版本
        const val CODE_LOAD_MISSING_NECESSARY_PERMISSION = -6                           // 缺少应用必要权限
        /**
         * Used by SameNormalRuntimeIsExist, the only result here that carries the already-running
         * ScriptExport so the caller can act on it.
         */
        const val CODE_LOAD_EXIST_SAME_NORMAL_RUNTIME = -7                              // 当前小应用的正常模式运行时已存在，不允许使用正常模式启动
        const val CODE_LOAD_OUT_OF_RUNTIME_SIZE_LIMIT = -8                              // 小应用运行数量超出最大限制
        /**
         * UnavailableScriptData prefixes the caller's message with a fixed label, so the stored
         * message is never exactly the string passed in.
         */
        const val CODE_LOAD_UNAVAILABLE_SCRIPT_DATA = -9                                // 小应用执行数据不可用
        const val CODE_LOAD_TASK_EXPIRED = -10                                          // 小应用任务过期
        const val CODE_LOAD_TASK_INTERCEPTED = -11                                      // 小应用任务被拦截
        const val CODE_FAILED_TO_ADD_TASK = -12                                         // 添加任务失败
        /**
         * Although this is a load-stage code (isLoadError is true for -13), it is also listed in
         * DEFAULT_RETRY_CODES, so UnconnectedError counts as both.
         */
        const val CODE_UNCONNECTED = -13                                                // 未链接到Melody
        const val CODE_FAILED_TO_INSTALL = -14                                          // 小应用安装失败
        const val CODE_INSTALLED_SCRIPT_TOO_LOW = -15                                   // 已安装小应用版本低于执行数据所需版本
        const val CODE_SCRIPT_IS_CHANGING = -16                                         // 小应用正在安装、升级或卸载
        const val CODE_FAILED_TO_LAUNCH_WINDOW = -17                                    // 应用窗口启动失败
        const val CODE_CHILD_RUNTIME_EXIST = -18                                        // 当前小应用的子运行时已经存在
        const val CODE_UNACTIVATED = -19                                                // 未激活
        const val CODE_FAILED_TO_REGISTER_CUSTOM_API = -20                              // 注册自定义函数异常
        /**
         * -21 is currently the lowest load code, which leaves -22 to -99 free inside
         * LOAD_ERROR_CODES.
         */
        const val CODE_TASK_IS_FINAL = -21                                              // 小应用任务已结束

        /**
         * 运行状态码-执行状态
         */
        const val CODE_EXECUTE_JS_CODE_ERROR = -100                                     // 小应用异常
        /**
         * Execute codes start at -100 and currently end at -113. They must stay at or above -199
         * to remain inside EXECUTE_ERROR_CODES.
         */
        const val CODE_EXECUTE_DEBUGGER_FORCE_STOP = -101                               // 插件命令强制结束
        const val CODE_EXECUTE_FORCE_REPLACE = -102                                     // 强制替换相同运行时
        const val CODE_EXECUTE_TASK_DELETED = -103                                      // 小应用任务删除
        const val CODE_EXECUTE_TASK_QUEUE_PAUSED = -104                                 // 小应用任务队列暂停
        const val CODE_EXECUTE_TASK_EXECUTE_TIMEOUT = -105                              // 小应用任务执行超时
        const val CODE_EXECUTE_MELODY_DISCONNECTED = -106                               // Melody退出登录
        const val CODE_EXECUTE_FORCE_STOP = -107                                        // 小应用任务被强制结束
        /**
         * Codes -108 to -112 drop the EXECUTE_ prefix but still fall inside EXECUTE_ERROR_CODES,
         * so ExternalStop (-109) and MalformedScriptFile (-112), for example, make isExecuteError
         * true.
         */
        const val CODE_INSTALLER_FORCE_STOP = -108                                      // 小应用被安装器强制结束
        const val CODE_EXTERNAL_STOP = -109                                             // 小应用被主动停止
        const val CODE_PARENT_IS_CLOSING = -110                                         // 父运行时正在关闭
        const val CODE_PARENT_FORCE_STOP = -111                                         // 父运行时被强制结束
        const val CODE_MALFORMED_SCRIPT_FILE = -112                                     // 小应用文件错误
        const val CODE_EXECUTE_NO_WORK_TIME = -113                                      // 任务工作时间已用完

        /**
         * A one-element array, so isSuccess is true for Normal, for any Success and for a JsExit
         * built with code 0, whatever the message.
         */
        val SUCCESS_CODES = arrayOf(CODE_SUCCESS)
        /**
         * until excludes the upper bound, so this covers -99..-1: code 0 is not a load error while
         * -1 and -99 are, and -100 falls outside and belongs to the execute band.
         */
        val LOAD_ERROR_CODES = -99 until CODE_SUCCESS
        /**
         * A closed range, inclusive at both -199 and -100; a JsExit with code -200 or 7 matches
         * neither this band nor the other two, so all three predicates return false for it.
         */
        val EXECUTE_ERROR_CODES = -199..CODE_EXECUTE_JS_CODE_ERROR

        /**
         * Classification reads only the code, so every subtype, including JsExit, is judged by the
         * integer it was built with.
         */
        fun ScriptResult.isSuccess() = SUCCESS_CODES.contains(code)
        fun ScriptResult.isLoadError() = code in LOAD_ERROR_CODES
        fun ScriptResult.isExecuteError() = code in EXECUTE_ERROR_CODES

        /**
         * Mixes two load-stage codes (-13, -16) with six execute-stage codes; other execute codes
         * such as -100, -103, -105 and -109 are absent, so those results are not retried by
         * default.
         */
        val DEFAULT_RETRY_CODES = arrayOf(
            CODE_UNCONNECTED,
            CODE_SCRIPT_IS_CHANGING,
            CODE_EXECUTE_DEBUGGER_FORCE_STOP,
            CODE_EXECUTE_FORCE_REPLACE,
            CODE_EXECUTE_TASK_QUEUE_PAUSED,
            CODE_EXECUTE_FORCE_STOP,
            CODE_INSTALLER_FORCE_STOP,
            CODE_EXECUTE_MELODY_DISCONNECTED,
        )

        /**
         * A linear scan over the eight listed codes: UnconnectedError (-13) gives true,
         * TaskExecuteTimeout (-105) gives false.
         */
        fun ScriptResult.isDefaultRetry() = code in DEFAULT_RETRY_CODES

        /**
         * Holds one execute code (-103) and one load code (-10), so ExpiredError satisfies both
         * isDefaultForceComplete and isLoadError.
         */
        val DEFAULT_FORCE_COMPLETE_CODES = arrayOf(CODE_EXECUTE_TASK_DELETED, CODE_LOAD_TASK_EXPIRED)

        /**
         * Matches on code alone, so a TaskRemoved with a custom message still returns true; no
         * code here appears in DEFAULT_RETRY_CODES, so this and isDefaultRetry never both hold for
         * the same result.
         */
        fun ScriptResult.isDefaultForceComplete() = code in DEFAULT_FORCE_COMPLETE_CODES
    }

    /**
     * 正常
     */
    object Normal : ScriptResult(CODE_SUCCESS, "正常")

    /**
     * 执行成功
     *
     * @param message 消息
     * @param extra 额外字段
     */
    class Success(message: String? = null, extra: String? = null) : ScriptResult(CODE_SUCCESS, message ?: "执行成功", extra)

    /**
     * 脚本校验异常
     *
     * @param message 异常信息
     */
    class ScriptCheckError(message: String) : ScriptResult(CODE_LOAD_CHECK_ERROR, message)

    /**
     * 获取脚本信息失败
     */
    object GetScriptInfoFailed : ScriptResult(CODE_LOAD_GET_SCRIPT_INFO_FAILURE, "获取小应用信息失败")

    /**
     * 脚本未安装
     */
    object ScriptNotExist : ScriptResult(CODE_LOAD_SCRIPT_NOT_EXIST, "小应用未安装")

    /**
     * 缺少脚本授权
     */
    object MissingScriptAuth : ScriptResult(CODE_LOAD_MISSING_AUTH, "缺少小应用授权")

    /**
     * 当前引擎版本低于脚本所需最低引擎版本
     */
    class JsEngineVersionTooLow(minVersion: Int) : ScriptResult(CODE_LOAD_JS_ENGINE_TOO_LOW, "当前引擎版本低于小应用所需最低引擎版本,当前:${AutoInitializer.JS_ENGINE.versionCode},需要:$minVersion")

    /**
     * 缺少必要权限
     */
    class MissingNecessaryPermission(val missingPermissions: Long, message: String) : ScriptResult(CODE_LOAD_MISSING_NECESSARY_PERMISSION, message)

    /**
     * 已存在相同的正常模式运行
     *
     * @param existExport 已存在的运行对象
     */
    class SameNormalRuntimeIsExist(val existExport: ScriptExport) : ScriptResult(CODE_LOAD_EXIST_SAME_NORMAL_RUNTIME, "当前小应用的正常模式运行时已存在，不允许使用正常模式启动")

    /**
     * 脚本正常运行模式数量超出最大限度
     */
    object OutOfRuntimeSizeLimit : ScriptResult(CODE_LOAD_OUT_OF_RUNTIME_SIZE_LIMIT, "小应用运行数量超出最大限制")

    /**
     * 脚本执行数据不可用
     *
     * @param message 异常消息
     */
    class UnavailableScriptData(message: String) : ScriptResult(CODE_LOAD_UNAVAILABLE_SCRIPT_DATA, "执行数据错误-$message")

    /**
     * 脚本过期
     */
    object ExpiredError : ScriptResult(CODE_LOAD_TASK_EXPIRED, "小应用任务已过期")

    /**
     * 任务被拦截
     */
    class Intercepted(message: String) : ScriptResult(CODE_LOAD_TASK_INTERCEPTED, message)

    /**
     * 添加任务失败
     */
    object FailedToAddTask : ScriptResult(CODE_FAILED_TO_ADD_TASK, "添加任务失败")

    /**
     * 未链接到Melody
     */
    object UnconnectedError : ScriptResult(CODE_UNCONNECTED, "Melody未登录")

    /**
     * 脚本安装失败
     */
    class FailedToInstall(message: String) : ScriptResult(CODE_FAILED_TO_INSTALL, message)

    /**
     * 已安装脚本版本低于执行数据所需版本
     */
    class InstalledScriptVersionTooLow(curVersion: Int, dataVersion: Int) : ScriptResult(CODE_INSTALLED_SCRIPT_TOO_LOW, "已安装小应用版本低于当前执行数据所需版本,已安装:$curVersion,需要:$dataVersion")

    /**
     * 脚本正在安装、升级或卸载
     */
    object ScriptIsChanging : ScriptResult(CODE_SCRIPT_IS_CHANGING, "小应用正在安装、升级或卸载")

    /**
     * 脚本启动窗口失败
     */
    class FailedToLaunchWindow(message: String) : ScriptResult(CODE_FAILED_TO_LAUNCH_WINDOW, message)

    /**
     * 注册自定义函数失败
     *
     * @param message 异常信息
     */
    class FailedToRegisterCustomApi(message: String) : ScriptResult(CODE_FAILED_TO_REGISTER_CUSTOM_API, "注册自定义函数异常:$message")

    /**
     * 脚本任务已结束
     */
    object TaskIsFinal : ScriptResult(CODE_TASK_IS_FINAL, "小应用任务已结束")

    /**
     * 子脚本已存在
     */
    object ChildRuntimeExist : ScriptResult(CODE_CHILD_RUNTIME_EXIST, "子运行时已在运行")

    /**
     * 脚本未激活
     */
    object Unactivated : ScriptResult(CODE_UNACTIVATED, "小应用未激活")

    /**
     * 脚本异常
     *
     * @param message 异常信息
     */
    class JsCodeException(message: String) : ScriptResult(CODE_EXECUTE_JS_CODE_ERROR, message)

    /**
     * 强制结束的脚本执行
     */
    object DebuggerForceStop : ScriptResult(CODE_EXECUTE_DEBUGGER_FORCE_STOP, "插件命令强制结束")

    /**
     * 相同子运行时强制替换
     */
    object ForceReplaceRuntime : ScriptResult(CODE_EXECUTE_FORCE_REPLACE, "强制替换相同运行时")

    /**
     * 脚本队列已删除
     */
    class TaskRemoved(message: String = "任务被手动移除") : ScriptResult(CODE_EXECUTE_TASK_DELETED, message)

    /**
     * 脚本队列已暂停
     */
    object TaskQueuePaused : ScriptResult(CODE_EXECUTE_TASK_QUEUE_PAUSED, "任务队列被暂停")

    /**
     * 任务执行超时
     */
    object TaskExecuteTimeout : ScriptResult(CODE_EXECUTE_TASK_EXECUTE_TIMEOUT, "任务执行超时")

    /**
     * Melody退出登录
     */
    object MelodyDisconnected : ScriptResult(CODE_EXECUTE_MELODY_DISCONNECTED, "Melody退出登录")

    /**
     * 任务被强制结束
     */
    object ForceStop : ScriptResult(CODE_EXECUTE_FORCE_STOP, "任务被强制结束")

    /**
     * 任务被安装器结束
     */
    object InstallerForceStop : ScriptResult(CODE_INSTALLER_FORCE_STOP, "被安装器强制结束")

    /**
     * 外部停止运行
     */
    class ExternalStop(val flag: Int) : ScriptResult(CODE_EXTERNAL_STOP, "外部停止运行:$flag")

    /**
     * 脚本结束
     */
    class JsExit(code: Int, message: String, extra: String? = null) : ScriptResult(code, message, extra)

    /**
     * 父级脚本正在结束
     */
    object ParentIsClosing : ScriptResult(CODE_PARENT_IS_CLOSING, "父运行时正在关闭")

    /**
     * 父级脚本强制结束导致子脚本结束
     */
    object ParentForceStop : ScriptResult(CODE_PARENT_FORCE_STOP, "被父运行时强制结束")

    /**
     * 任务工作时间已用完(未刷新工作时间)
     */
    object NoWorkTime : ScriptResult(CODE_EXECUTE_NO_WORK_TIME, "任务工作时间已用完")

    /**
     * 脚本文件错误
     */
    class MalformedScriptFile(message: String) : ScriptResult(CODE_MALFORMED_SCRIPT_FILE, message)
}
