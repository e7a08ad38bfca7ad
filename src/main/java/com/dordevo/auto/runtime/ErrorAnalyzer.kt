/*
 * Turns a throwable raised while running a script into a ScriptResult, and writes a report of it
 * to the script log recorder of the runtime that is current at call time. The throwable is first
 * unwrapped with getOriginalCause. Script exception types are mapped directly by type. Any other
 * cause is classified by matching its message against the V8 error patterns below, in the order
 * they are tested. The `also` block then logs an Exit section for a Success result or an Error
 * section for any other result, and it always prints the JS exception detail last.
 */
package com.dordevo.auto.runtime

import android.text.TextUtils
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.runtime.exception.JsExitException
import com.dordevo.auto.runtime.exception.MalformedScriptFileException
import com.dordevo.auto.runtime.exception.ScriptCloseException
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.exception.ScriptIOException
import com.dordevo.auto.runtime.exception.ScriptNullException
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.errorSourceLine
import com.dordevo.auto.util.jsExceptionDetail
import com.eclipsesource.v8.V8ScriptExecutionException
import mh.awesome.util.Extension.getOriginalCause

object ErrorAnalyzer {

    /**
     * `matches` needs the whole message to match, so the prefix must be one token with no spaces,
     * and any text after "defined" makes the match fail.
     */
    private val ERR_WINDOW_REFERENCE_UNDEFINED =
        """[\S]+? ReferenceError: window is not defined""".toRegex()

    private val ERR_CHILD_RUNTIME_REFERENCE_UNDEFINED =
        """[\S]+? ReferenceError: childRuntime is not defined""".toRegex()

    /**
     * Compared by exact string equality through TextUtils.equals, not as a pattern.
     */
    private const val ERR_ARG_MISMATCH = "argument type mismatch"
    /**
     * `[\s\S]+` can run across line breaks, so multi-line reflection messages about com.dordevo
     * methods still match.
     */
    private val ERR_ARG_TYPE =
        """method com.dordevo[\s\S]+argument [\d]+ has type [\S]+?, got [\S\s]+""".toRegex()
    private val ERR_FUNCTION_UNDEFINED =
        """[\S]+? TypeError: [\S]+? is not a function""".toRegex()

    private val ERR_PROPERTY_UNDEFINED =
        """[\S]+? TypeError: Cannot read property [\S]+? of undefined""".toRegex()

    private val ERR_REFERENCE_UNDEFINED =
        """[\S]+? ReferenceError: [\S]+? is not defined""".toRegex()

    fun analyzeError(ex: Throwable): ScriptResult {
        //从当前虚拟机获取日志记录器
        val currentRuntime = runtimeManager.currentRuntime
        val scriptLogRecorder = currentRuntime.scriptLogRecorder
        // The result is classified from the unwrapped cause `it`, but the source line and the
        // detail are logged from the original `ex`.
        return ex.getOriginalCause().let {
            val error = it.message
            when (it) {
                is ScriptCloseException -> ScriptResult.JsCodeException("小应用执行中断")
                is JsExitException -> {
                    // Exit code 0 counts as normal completion and becomes Success, keeping the
                    // message and extra.
                    if (it.code == 0) {
                        ScriptResult.Success(it.message, it.extra)
                    } else {
                        ScriptResult.JsExit(it.code, it.message ?: "", it.extra)
                    }
                }

                is MalformedScriptFileException -> ScriptResult.MalformedScriptFile(it.message ?: "")
                is ScriptNullException -> ScriptResult.JsCodeException("非空值不允许为空")
                is ScriptIOException -> ScriptResult.JsCodeException("IO错误:${it.message}")
                is ScriptException -> ScriptResult.JsCodeException(it.message ?: "")
                else -> {
                    // The order matters: the window and childRuntime patterns must come before
                    // ERR_REFERENCE_UNDEFINED, because the generic pattern would also match them.
                    when {
                        // A non-script exception with no message can't be classified, so its full
                        // stack trace is logged.
                        error == null -> {
                            LsLog.e("Exception", "ErrorAnalyzer: ${ex.stackTraceToString()}")
                            ScriptResult.JsCodeException("未知错误")
                        }

                        ERR_ARG_TYPE.matches(error) -> ScriptResult.JsCodeException("参数类型错误")
                        ERR_FUNCTION_UNDEFINED.matches(error) -> ScriptResult.JsCodeException("方法名错误")
                        ERR_PROPERTY_UNDEFINED.matches(error) -> ScriptResult.JsCodeException("变量名错误")
                        ERR_WINDOW_REFERENCE_UNDEFINED.matches(error) -> {
                            val runtime = currentRuntime
                            val message = when {
                                // The launch mode is checked before the manifest flag, so a mode
                                // that can't use the window API reports that reason even when
                                // manifest.window is true.
                                !runtime.context.launchMode.canUseWindowApi() -> "任务模式下禁用window"
                                !runtime.context.scriptInfo.window -> "window被禁用，如需使用可设置manifest.window=true"
                                else -> "该引用未定义"
                            }
                            ScriptResult.JsCodeException(message)
                        }
                        ERR_CHILD_RUNTIME_REFERENCE_UNDEFINED.matches(error) -> {
                            val runtime = currentRuntime
                            val message = when {
                                !runtime.context.launchMode.canUseChildRuntimeApi() -> "任务模式下禁用childRuntime"
                                else -> "该引用未定义"
                            }
                            ScriptResult.JsCodeException(message)
                        }

                        // For example, "x.js:3: ReferenceError: foo is not defined" gives the text
                        // after the first "ReferenceError: ", which is "foo is not defined", and
                        // then drops the suffix to leave "foo".
                        ERR_REFERENCE_UNDEFINED.matches(error) -> ScriptResult.JsCodeException(
                            "引用[${
                                error.substring(
                                    error.indexOf("ReferenceError: ") + "ReferenceError: ".length
                                ).removeSuffix(
                                    " is not defined"
                                )
                            }]未定义"
                        )
                        TextUtils.equals(ERR_ARG_MISMATCH, error) -> ScriptResult.JsCodeException("缺少参数")
                        // A V8 error that matches none of the patterns keeps its raw message.
                        it is V8ScriptExecutionException -> ScriptResult.JsCodeException("Js错误:$error")
                        else -> {
                            LsLog.e("Exception", "ErrorAnalyzer: ${ex.stackTraceToString()}")
                            ScriptResult.JsCodeException("未知错误:$error")
                        }
                    }
                }
            }
        }.also {
            when (it) {
                is ScriptResult.Success -> {
                    scriptLogRecorder
                        .divider().title("Exit").bold(it.message)
                    if (it.extra != null) {
                        scriptLogRecorder.log("extra:${it.extra}")
                    }
                    scriptLogRecorder
                        .log("代码:")
                        .log(ex.errorSourceLine())
                        .print()
                }
                else -> {
                    // The stack trace goes to the log only when the client is a debug build and
                    // LsLog printing is enabled.
                    if (MelodyClient.Config.isDebug && LsLog.getConfig().printable) {
                        LsLog.it(ex.stackTraceToString())
                    }
                    scriptLogRecorder
                        .divider().title("Error").bold(it.message)
                        .log("错误代码:")
                        .log(ex.errorSourceLine())
                        .print()
                }
            }
            // 输出详情
            scriptLogRecorder
                .divider().log(ex.jsExceptionDetail()).print()
        }
    }
}
