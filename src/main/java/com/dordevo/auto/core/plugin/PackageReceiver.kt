/*
 * Parses a byte stream of framed debug commands and passes each frame to a reusable handler. The
 * handlers install, run or stop scripts, add tasks, uninstall scripts, or switch the layout
 * inspector and gesture painter. receive takes one byte at a time: a start mark opens a frame, one
 * type byte picks a handler from commandHandlers, four big-endian bytes set its length, and that
 * many content bytes are passed to it. When the count is reached, or the length is zero, the
 * handler's finish acts on what it buffered and may reply through response. Handlers are created
 * once and reset by recycle between frames.
 */
package com.dordevo.auto.core.plugin

import androidx.annotation.CallSuper
import androidx.core.net.toUri
import com.dordevo.auto.LaunchResult
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.core.executor.LaunchConfigInternal
import com.dordevo.auto.core.gesturePainter
import com.dordevo.auto.core.melodyClient
import com.dordevo.auto.core.panel.LayoutInspector
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.core.scriptExecutor
import com.dordevo.auto.core.scriptInstaller
import com.dordevo.auto.core.scriptTaskCentre
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.internal.DebugAddTaskData
import com.dordevo.auto.model.internal.DebugScriptStartupData
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.Paths
import com.google.gson.JsonArray
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import mh.awesome.util.FileUtil
import mh.awesome.util.GsonUtil

/**
 * COMMAND_INSTALL
 *
 * 内容：(1)第一个换行符以前内容为文件名；(2)之后内容为MPK文件
 *
 *
 * COMMAND_RUN
 *
 * 内容：请查看[com.dordevo.auto.model.internal.DebugScriptStartupData]
 *
 *
 * COMMAND_STOP
 *
 * 内容会被忽略
 *
 *
 * COMMAND_ADD_TASK
 *
 * 内容：请查看[com.dordevo.auto.model.internal.DebugAddTaskData]
 *
 *
 * COMMAND_UNINSTALL
 *
 * 内容：一个json数组，子元素为脚本id
 *
 *
 * COMMAND_LAYOUT_INSPECTOR
 *
 * 内容：一个布尔值，指示启用还是禁用layout inspector
 *
 *
 * COMMAND_GESTURE_PAINTER
 *
 * 内容：一个布尔值，指示启用还是禁用gesture painter
 *
 */
class PackageReceiver {

    /**
     * Base for per-command parsing: subclasses see each content byte in realHandle, while handle
     * counts bytes against length and calls finish once the frame's content is complete.
     */
    abstract class CommandHandler(

    ) {
        abstract fun realHandle(byte: Int)

        abstract fun finish()

        /**
         * Number of content bytes handed over so far in the current frame.
         */
        var receivedLength = 0

        /**
         * Set by the receiver from the four-byte length header before any content byte arrives.
         */
        var length = 0

        /**
         * Free for a subclass to track its parsing phase; InstallCommandHandler uses 0 while
         * reading the file name and 1 while reading the body.
         */
        var state = 0

        fun handle(byte: Int): Boolean {
            // realHandle runs before the count goes up, so the last byte is stored before finish
            // reads the buffer; with length 3 the third byte brings receivedLength to 3, calls
            // finish and returns true so the receiver resets.
            realHandle(byte)
            receivedLength++
            if (receivedLength >= length) {
                finish()
                return true
            }
            return false
        }

        /**
         * Handlers are single shared instances, so overrides must call super or the counters would
         * carry into the next frame.
         */
        @CallSuper
        open fun recycle() {
            receivedLength = 0
            length = 0
            state = 0
        }
    }

    /**
     * Content is a file name up to the first newline, then the raw package bytes, which are
     * streamed straight into a cache file.
     */
    class InstallCommandHandler : CommandHandler() {

        private var filePath = ""

        private var fos: BufferedOutputStream? = null

        private val cache = ByteArrayOutputStream()

        override fun realHandle(byte: Int) {
            when (state) {
                0 -> {
                    // Name bytes are buffered and decoded as UTF-8 together at the newline, so
                    // multi-byte names survive; the per-byte char cast only detects the newline.
                    val char = byte.toChar()
                    if (char == '\n') {
                        // A blank name falls back to UNKNOWN.
                        filePath = resolveCacheFilePath(
                            cache.toByteArray().toString(Charsets.UTF_8).ifBlank { "UNKNOWN" },
                        )
                        fos = BufferedOutputStream(FileOutputStream(filePath))
                        cache.reset()
                        state = 1
                        LsLog.i("Mdb", "Command:安装脚本->开始接收MPK $filePath")
                    } else {
                        cache.write(byte)
                    }
                }

                1 -> {
                    // Every byte after the newline goes to the file unchanged, including further
                    // newlines.
                    fos!!.write(byte)
                }//接收MPK
            }
        }

        override fun recycle() {
            super.recycle()
            cache.reset()
            filePath = ""
            fos?.close()
        }

        /**
         * Compares canonical paths so a name that climbs out of the cache directory, e.g. with
         * "..", gets the UNKNOWN path in that directory instead of its own.
         */
        private fun resolveCacheFilePath(name: String): String {
            val base = Paths.Cache.User.installScriptCachePath()
            val fallback = FileUtil.composeFilePath(base, "UNKNOWN")
            val baseDir = File(fallback).canonicalFile.parentFile ?: return fallback
            val path = FileUtil.composeFilePath(base, name)
            val target = File(path).canonicalFile
            // The inequality also rejects names such as "." that resolve to the directory itself.
            return if (target != baseDir && target.startsWith(baseDir)) path else fallback
        }

        override fun finish() = runBlocking {

            // Pushes buffered bytes to disk before the installer reads the file.
            fos!!.flush()

            LsLog.i("Mdb", "Command:安装脚本->开始安装 $filePath")
            val uri = File(filePath).toUri()
            val result = scriptInstaller.install(uri, true, true)
            if (!result.isSuccess) {
                response(COMMAND_RUN, false, "小应用安装失败->${result.message}")
            }
        }
    }

    /**
     * Buffers the whole content and reads it as UTF-8 JSON for DebugScriptStartupData once
     * complete.
     */
    class RunCommandHandler : CommandHandler() {

        private val cache = java.io.ByteArrayOutputStream()

        override fun realHandle(byte: Int) {
            cache.write(byte)
        }

        override fun recycle() {
            super.recycle()
            cache.reset()
        }

        override fun finish() = runBlocking {
            val json = cache.toByteArray().toString(Charsets.UTF_8)
            LsLog.i("Mdb", "Command:运行脚本->$json")
            // A parse error replies with a failure and ends finish without launching.
            val data = try {
                GsonUtil.from(json, DebugScriptStartupData::class.java)
            } catch (_: Exception) {
                response(COMMAND_RUN, false, "小应用运行失败->解析执行数据失败")
                return@runBlocking
            }
            // Rebuilds the launch payload from the manifest's id and version code, with the script
            // data serialised back to a JSON string.
            val scriptData = ScriptData(
                data.manifest.id,
                data.manifest.versionCode,
                GsonUtil.toJson(data.scriptData)
            )

            val result = scriptExecutor.launchScriptWithData(scriptData, LaunchConfigInternal(true, true))
            // A launch result other than Success or Failure gets no reply.
            if (result is LaunchResult.Success) {
                response(COMMAND_RUN, true, "小应用运行成功")
            } else if (result is LaunchResult.Failure) {
                response(
                    COMMAND_RUN,
                    false,
                    "小应用运行失败->${result.loadError.message}(code:${result.loadError.code})"
                )
            }
        }
    }

    /**
     * Content bytes are counted but ignored; only finish acts.
     */
    class StopCommandHandler : CommandHandler() {
        override fun realHandle(byte: Int) {
        }

        override fun finish() = runBlocking {
            LsLog.i("Mdb", "Command:停止测试运行环境")
            // With no debug runtime present, finish returns without any reply.
            val runtime = runtimeManager.normalDebugRuntime ?: return@runBlocking

            // join waits for the runtime to be destroyed before the reply is sent.
            runtimeManager.destroy(runtime.context.id, ScriptResult.DebuggerForceStop).join()

            response(COMMAND_STOP, true, "小应用停止运行->${ScriptResult.DebuggerForceStop.message}")
        }
    }

    /**
     * Buffers the content as JSON for DebugAddTaskData and adds the task once complete.
     */
    class AddTaskCommandHandler : CommandHandler() {

        private val cache = java.io.ByteArrayOutputStream()

        override fun realHandle(byte: Int) {
            cache.write(byte)
        }

        override fun recycle() {
            super.recycle()
            cache.reset()
        }

        override fun finish() = runBlocking {
            val json = cache.toByteArray().toString(Charsets.UTF_8)
            LsLog.i("Mdb", "Command:添加任务->$json")
            val data = try {
                GsonUtil.from(json, DebugAddTaskData::class.java)
            } catch (e: Exception) {
                LsLog.e("Exception", "Mdb: ${e.stackTraceToString()}")
                response(COMMAND_ADD_TASK, false, "添加任务失败->解析任务数据失败")
                return@runBlocking
            }
            // The task is built with id 0; a null description becomes an empty string and null
            // data leaves the payload null.
            val task = ScriptTaskInternal(
                0,
                isDebug = data.isDebug,
                desc = data.description ?: "",
                config = data.scriptTaskConfig,
                scriptData = ScriptData(
                    data.scriptUid,
                    data.scriptVersionCode,
                    data.data?.let { GsonUtil.toJson(it) }
                )
            )
            scriptTaskCentre.addTask(task).let {
                if (it.isSuccess) {
                    response(COMMAND_ADD_TASK, true, "添加任务成功")
                } else {
                    // A failure without a message is reported with an empty string.
                    response(COMMAND_ADD_TASK, false, it.messageOrNull() ?: "")
                }
            }
        }
    }


    /**
     * Content is a JSON array of script ids, each uninstalled in turn.
     */
    class UninstallCommandHandler : CommandHandler() {

        val cache = java.io.ByteArrayOutputStream()

        override fun realHandle(byte: Int) {
            cache.write(byte)
        }

        override fun recycle() {
            super.recycle()
            cache.reset()
        }

        override fun finish() = runBlocking {
            val json = cache.toByteArray().toString(Charsets.UTF_8)
            LsLog.i("Mdb", "Command:卸载脚本->$json")
            val scriptIdList = try {
                // toSet drops duplicate ids so each script is uninstalled once; an element
                // asString cannot read throws and ends in the catch.
                GsonUtil.from(json, JsonArray::class.java).map { it.asString }.toSet()
            } catch (_: Exception) {
                null
            }
            if (scriptIdList == null) {
                response(COMMAND_UNINSTALL, false, "卸载失败->解析卸载数据异常")
                return@runBlocking
            }
            // Collects only failures, keyed by id, so an empty map means every uninstall
            // succeeded.
            val errors = buildMap {
                scriptIdList.forEach { id ->
                    val result = melodyClient.uninstall(id)
                    if (!result.isSuccess) {
                        put(id, result.message)
                    }
                }
            }
            response(
                COMMAND_UNINSTALL,
                errors.isEmpty(),
                if (errors.isEmpty()) {
                    "卸载完成"
                } else {
                    // E.g. ids a and b with b failing with "x" give "卸载完成(成功:1,失败:1)", then
                    // "a->成功" and "b->失败(x)" on separate lines.
                    scriptIdList.joinToString(
                        prefix = "卸载完成(成功:${scriptIdList.size - errors.size},失败:${errors.size})\n",
                        separator = "\n"
                    ) {
                        "$it->${errors[it]?.let { "失败($it)" } ?: "成功"}"
                    }
                }
            )
        }
    }

    /**
     * Each content byte overwrites toggle, so the last byte decides; only 1 enables, and a
     * zero-length frame leaves -1, which disables.
     */
    class LayoutInspectorCommandHandler : CommandHandler() {
        var toggle = -1
        override fun realHandle(byte: Int) {
            this.toggle = byte
        }

        override fun finish() {
            val en = toggle == 1
            LsLog.i("Mdb", "Command:${if (en) "开启" else "关闭"}布局查看")
            MelodyClient.Config.layoutInspectorEnable = en
            // Replies only when the inspector's actual state differs from the request, sending
            // that actual state; a matching state sends nothing.
            if (LayoutInspector.state != en) {
                response(COMMAND_LAYOUT_INSPECTOR, LayoutInspector.state, "开启/关闭布局查看器失败")
            }
        }

        override fun recycle() {
            super.recycle()
            toggle = -1
        }
    }

    /**
     * Same pattern as the layout inspector handler, applied to the gesture painter's enable flag
     * and its isCreated state.
     */
    class GesturePainterCommandHandler : CommandHandler() {
        var toggle = -1
        override fun realHandle(byte: Int) {
            this.toggle = byte
        }

        override fun finish() {
            val en = toggle == 1
            LsLog.i("Mdb", "Command:${if (en) "开启" else "关闭"}手势绘制")
            MelodyClient.Config.GesturePainter.enable = en
            if (gesturePainter.isCreated != en) {
                response(COMMAND_GESTURE_PAINTER, gesturePainter.isCreated, "开启/关闭手势绘制器失败")
            }
        }

        override fun recycle() {
            super.recycle()
            toggle = -1
        }
    }

    companion object {

        const val COMMAND_INSTALL = 0
        const val COMMAND_RUN = 1
        const val COMMAND_STOP = 2
        const val COMMAND_ADD_TASK = 3
        const val COMMAND_UNINSTALL = 4
        const val COMMAND_PREVIEW = 5
        const val COMMAND_LAYOUT_INSPECTOR = 6
        const val COMMAND_GESTURE_PAINTER = 7

        /**
         * Receiver states in the order a frame is read.
         */
        const val STATE_IDLE = 0
        const val STATE_RECEIVE_TYPE = 1
        const val STATE_RECEIVE_LENGTH = 2
        const val STATE_RECEIVE_CONTENT = 3

        /**
         * Serialises type, state and message into one JSON object and passes it to Mdb.send with 1
         * as the first argument.
         */
        fun response(type: Int, state: Boolean, message: Any) {
            Mdb.send(1, GsonUtil.toJson(mapOf("type" to type, "state" to state, "message" to message)))
        }
    }

    /**
     * Holds the part of START_MARK matched so far; its size is the index of the next expected mark
     * byte.
     */
    private val startBytes = ArrayList<Byte>(Mdb.START_MARK.size)
    private val lengthBytes = ArrayList<Byte>(4)

    private var state = STATE_IDLE

    /**
     * The handler of the frame in progress, assigned from the type byte.
     */
    private lateinit var handler: CommandHandler

    private val commandHandlers: Map<Int, CommandHandler> = mapOf(
        COMMAND_INSTALL to InstallCommandHandler(),
        COMMAND_RUN to RunCommandHandler(),
        COMMAND_STOP to StopCommandHandler(),
        COMMAND_ADD_TASK to AddTaskCommandHandler(),
        COMMAND_UNINSTALL to UninstallCommandHandler(),
        COMMAND_LAYOUT_INSPECTOR to LayoutInspectorCommandHandler(),
        COMMAND_GESTURE_PAINTER to GesturePainterCommandHandler(),
    )


    /**
     * On a mismatch after a partial match it clears and retests the same byte as a possible first
     * mark byte; a full match leaves startBytes full, and receive's recycle clears it before the
     * next byte is indexed.
     */
    private fun checkStartMark(byte: Byte): Boolean {
        if (Mdb.START_MARK[startBytes.size] == byte) {
            startBytes.add(byte)
            if (Mdb.START_MARK.size == startBytes.size) {
                return true
            }
        } else {
            if (startBytes.isNotEmpty()) {
                startBytes.clear()
                return checkStartMark(byte)
            }
        }
        return false
    }

    /**
     * Resets the handler only once a frame is past idle, and the length bytes only once it is past
     * the type byte.
     */
    private fun recycle() {
        startBytes.clear()
        if (state > STATE_IDLE) {
            handler.recycle()
        }
        if (state > STATE_RECEIVE_TYPE) {
            lengthBytes.clear()
        }
    }

    fun receive(byte: Byte) {
        // Checked before the state switch, so a full mark anywhere, even inside content, drops the
        // current frame and starts a new one.
        if (checkStartMark(byte)) {
            recycle()
            state = STATE_RECEIVE_TYPE
            return
        }
        when (state) {

            STATE_IDLE -> Unit

            STATE_RECEIVE_TYPE -> {
                // The type byte must be a key of commandHandlers.
                handler = commandHandlers[byte.toInt()]!!
                state = STATE_RECEIVE_LENGTH
            }

            STATE_RECEIVE_LENGTH -> {
                lengthBytes.add(byte)
                if (lengthBytes.size == 4) {

                    // 4字节大端序长度
                    handler.length = lengthBytes.withIndex().sumOf { (index, value) -> (value.toInt() and 0xFF) shl (8 * (3 - index)) }


                    // With zero length no content byte would ever reach handle, so finish is
                    // called here directly.
                    if (handler.length == 0) {
                        handler.finish()
                        recycle()
                        state = STATE_IDLE
                    } else {
                        state = STATE_RECEIVE_CONTENT
                    }
                }
            }

            STATE_RECEIVE_CONTENT -> {
                // handle returns true on the frame's last byte, and the receiver then waits idle
                // for the next start mark.
                if (handler.handle(byte.toInt())) {
                    recycle()
                    state = STATE_IDLE
                }
            }
        }
    }
}
