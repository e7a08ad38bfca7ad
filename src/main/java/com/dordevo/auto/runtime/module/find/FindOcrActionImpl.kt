/*
 * Runs OCR-based searches for a script runtime and returns the matches to script code as V8
 * objects. Each public entry point resets condition.startTime. It then wraps a search in an
 * InvokeTask, runs that task through mainInvokeDecor or combinerInvokeDecor, and turns the matched
 * OcrResult items into OcrImpl objects. Blocking calls go through sync, and callback calls go
 * through async. Both reach getTargetOcrResultLoop, which repeats traverseOcrResult until
 * isMatches accepts the list or no time remains, with polling and accessibility events feeding one
 * conflated channel. A failed search dumps the window trees through recordWindowTrees.
 */
package com.dordevo.auto.runtime.module.find

import android.graphics.Rect

import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.AccEventListener
import com.dordevo.auto.model.internal.AccEvent
import com.dordevo.auto.model.internal.OcrResult
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.MdLogRecorder
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.toV8Array
import com.dordevo.auto.runtime.module.find.inter.ocr.FindOcrAction
import com.dordevo.auto.runtime.module.util.JobImpl
import com.dordevo.auto.runtime.subAsync
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.containsFlag
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield

import mh.awesome.util.Extension.timestampFormat
import mh.awesome.util.MResult

/**
 * One condition instance is shared by every call on this object, and each call overwrites
 * condition.startTime before searching.
 */
class FindOcrActionImpl(val melodyRuntime: MelodyRuntime, val condition: FindOcrCondition) :
    FindOcrAction {

    /**
     * Builds the task behind first and the gesture methods. It runs a FindModel.First search and
     * sets the value to an OcrImpl of the first match, or sets a Failure state whose message falls
     * back to an empty string.
     */
    private fun firstOperatorInvokeTask(): InvokeTask<V8Object> {
        // The time is stamped when the task is built, not when the decorator runs it.
        condition.startTime = System.currentTimeMillis()
        return InvokeTask<V8Object>().body {
            // 在这里同步拿到
            val findResult = sync(FindModel.First)
            // A Success here always holds a non-empty list, because isMatches rejects an empty
            // list for First, so first() on the list does not throw.
            when (findResult) {
                is MResult.Success -> it.value = OcrImpl(melodyRuntime, findResult.value.first()).mV8Object
                is MResult.Failure -> it.state = State.Failure(findResult.messageOrNull() ?: "")
            }
        }
    }

    fun record() = recordWindowTrees(melodyRuntime)

    /**
     * Shared blocking search for first, last, index and all. It validates the limits, runs the
     * retry loop and logs the outcome, and on failure it records the window trees before returning
     * a Failure.
     */
    private fun sync(findModel: FindModel): MResult<List<OcrResult>> {
        melodyRuntime.scriptLogRecorder.log("查找条件:$condition")
        // The count limit must be able to hold the requested item. For example, Index(3) with most
        // 3 fails because 3 > 3 is false, First or Last need most of at least 1, and All accepts
        // any non-empty range.
        val inRange = !condition.isEmptyRange()
                && when (findModel) {
            FindModel.All -> true
            FindModel.First, FindModel.Last -> condition.most > 0
            is FindModel.Index -> condition.most > findModel.index
        }
        if (!inRange) {
            return MResult.Companion.Failure("目标控件数量限制不正确")
        }
        // A non-null analyzeStat is the parse error text, and it is embedded in the failure
        // message.
        val analyzeStat = condition.analyzeStat()
        if (analyzeStat != null) return MResult.Companion.Failure("解析查找语句失败:%s".format(analyzeStat))

        // The loop runs inside subSync, so this method returns only after a match, a timeout or
        // cancellation.
        val p = melodyRuntime.subSync {
            getTargetOcrResultLoop(condition, findModel)
        }

        melodyRuntime.scriptLogRecorder.log(toStringByFindModel(p, findModel))
        // The first flag is true only when a match was reached. Otherwise the second value is the
        // last traversal, which is logged but not returned.
        return if (p.first) { // 查询达成
            MResult.Success(p.second)
        } else {
            record()
            MResult.Companion.Failure("查找条件无法满足")
        }
    }

    /**
     * Formats a search outcome for the script log. An empty list prints the no-result text, and a
     * single item prints without numbering. Longer lists are numbered and the chosen entries are
     * starred. For example, Last with two successful results gives "1. a" and "2. *b".
     */
    fun toStringByFindModel(p: Pair<Boolean, List<OcrResult>>, findModel: FindModel): String {
        return buildString {
            append("查找结果:")
            when (p.second.size) {
                0 -> {
                    append("无")
                    append("\n")
                }
                1 -> {
                    append(p.second[0])
                    append("\n")
                }
                else -> {
                    append("\n")
                    p.second.forEachIndexed { index, ocrResult ->
                        val isSelected = p.first
                                && when (findModel) {
                            FindModel.First -> index == 0
                            FindModel.Last -> index == p.second.lastIndex
                            is FindModel.Index -> index == findModel.index
                            FindModel.All -> true
                        }
                        // Numbering is one-based, while FindModel.Index and the starred check use
                        // zero-based positions.
                        append(index + 1)
                        append(". ")
                        append(if (isSelected) "*" else "")
                        append(ocrResult)
                        if (index != p.second.lastIndex) {
                            append("\n")
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns every match as a V8Array, or the invoke result's successValue when the task only set
     * a Failure state.
     */
    override fun all(): V8Array? {
        condition.startTime = System.currentTimeMillis()
        val invokeTask = InvokeTask<V8Array>().body { task ->
            val findAllResult = sync(FindModel.All)
            when (findAllResult) {
                is MResult.Success -> {
                    // The array is created on melodyRuntime.runtime and handed out through
                    // task.value.
                    val findAllResultArray = V8Array(melodyRuntime.runtime)
                    findAllResult.value.forEach {
                        findAllResultArray.push(OcrImpl(melodyRuntime, it).mV8Object)
                    }
                    task.value = findAllResultArray
                }
                is MResult.Failure -> {
                    task.state = State.Failure(findAllResult.messageOrNull() ?: "")
                }
            }
        }
        val result = melodyRuntime.mainInvokeDecor.invoke(invokeTask)
        return result.successValue
    }


    /**
     * Starts a search in the background and returns a JobImpl wrapper at once. The callback gets
     * one argument: an array of OcrImpl objects on a match, or null for an empty range, a parse
     * error or a timeout. Unlike sync, it checks isEmptyRange but not condition.most before
     * searching.
     */
    override fun async(callback: V8Function): V8Object {
        condition.startTime = System.currentTimeMillis()
        val invokeTask = InvokeTask<V8Object>().body { task ->

            val twinCallBack = callback.twin()
            val mdLogRecorder = melodyRuntime.scriptLogRecorder
            mdLogRecorder.log("查找条件:${condition}")

            // Keeps a separate log for the callback, titled with the main recorder's tag, and
            // printLog merges it into the main recorder.
            val callBackRecorder = MdLogRecorder()
            callBackRecorder.divider().title("async finish-${mdLogRecorder.tag}")

            val job = melodyRuntime.subAsync {
                if (condition.isEmptyRange()) {
                    callBackRecorder.printLog(mdLogRecorder, "目标控件数量限制不正确")
                    twinCallBack.call(
                        null,
                        melodyRuntime.runtime.arrayOf(null)
                    )
                    return@subAsync
                }

                val analyzeStat = condition.analyzeStat()
                if (analyzeStat != null) {
                    callBackRecorder.printLog(mdLogRecorder, "解析查找语句失败:%s".format(analyzeStat))
                    twinCallBack.call(
                        null,
                        melodyRuntime.runtime.arrayOf(null)
                    )
                    return@subAsync
                }

                val p = getTargetOcrResultLoop(condition, FindModel.All)
                callBackRecorder.printLog(mdLogRecorder, toStringByFindModel(p, FindModel.All))
                // On failure, the window trees are recorded and the main recorder is printed as
                // well.
                if (!p.first) {
                    record()
                    mdLogRecorder.print()
                }
                val params = melodyRuntime.runtime.arrayOf(
                    if (p.first) {
                        p.second.map {
                            OcrImpl(
                                melodyRuntime,
                                it
                            ).mV8Object
                        }.toV8Array(melodyRuntime.runtime)
                    } else {
                        null
                    }
                )
                twinCallBack.call(null, params)
            }
            // 监听任务是否被取消
            job.invokeOnCompletion { throwable ->
                // 检查 Job 是否是被取消的状态
                if (throwable is CancellationException) {
                    // Only a cancellation adds a log entry here. Normal completion or an exception
                    // just releases the handle.
                    callBackRecorder.printLog(mdLogRecorder, "查找被取消")
                }
                // The handle is released in the completion handler, so it is released once whether
                // the body returned, threw or was cancelled.
                twinCallBack.release()
            }

            // Script code receives the job wrapper, not the result, and results arrive only
            // through the callback.
            task.value = JobImpl(melodyRuntime, job).mV8Object
        }
        val successInvokeResult =
            melodyRuntime.mainInvokeDecor.invoke(invokeTask)
        return successInvokeResult.successValue!!
    }

    /**
     * Appends a formatted callback timestamp and the message to this recorder, then prints this
     * recorder into the given one.
     */
    private fun MdLogRecorder.printLog(mdLogRecorder: MdLogRecorder, log: String) {
        this.log("回调时间:${System.currentTimeMillis().timestampFormat()}")
        this.log(log)
        mdLogRecorder.print(this)
    }

    /**
     * Resolves the first match through combinerInvokeDecor under the name "first", then calls the
     * script-side click on it. It returns false when there is no match or no boolean result.
     */
    override fun click(): Boolean {
        val firstResult = melodyRuntime
            .combinerInvokeDecor
            .invoke(firstOperatorInvokeTask(), "first")
        return firstResult.successValue?.executeBooleanFunction("click", null) ?: false
    }

    /**
     * Returns whatever the first match's delay function returns, or null when nothing was found.
     */
    override fun delay(millis: Int): V8Object? {
        val firstResult = melodyRuntime
            .combinerInvokeDecor
            .invoke(firstOperatorInvokeTask(), "first")
        return firstResult.successValue?.executeObjectFunction(
            "delay",
            melodyRuntime.runtime.arrayOf(millis)
        )
    }

    override fun doubleClick(): Boolean {
        val firstResult = melodyRuntime
            .combinerInvokeDecor
            .invoke(firstOperatorInvokeTask(), "first")
        return firstResult.successValue?.executeBooleanFunction("doubleClick", null) ?: false
    }

    /**
     * The validator rejects negative indexes before the body runs, so FindModel.Index never
     * receives one.
     */
    override fun index(index: Int): V8Object? {
        condition.startTime = System.currentTimeMillis()
        val invokeTask =
            InvokeTask<V8Object>()
                .params(index)
                .paramValidator(
                    ParamValidator.Builder()
                        .paramFormat(
                            ParamFormat(predicate = { (it as Int) >= 0 })
                        )
                        .build()
                )
                .body { task ->
                    val indexResult = sync(FindModel.Index(index))
                    // A Success implies size > index (checked in isMatches), so value[index] is
                    // within bounds.
                    when (indexResult) {
                        is MResult.Success -> {
                            task.value = OcrImpl(
                                melodyRuntime,
                                indexResult.value[index]
                            ).mV8Object
                        }
                        is MResult.Failure -> {
                            task.state = State.Failure(indexResult.messageOrNull() ?: "")
                        }
                    }
                }
        val successInvokeResult =
            melodyRuntime.mainInvokeDecor.invoke(invokeTask)
        return successInvokeResult.successValue
    }

    /**
     * Returns the last element of the accepted list. isMatches keeps an empty list from reaching
     * last().
     */
    override fun last(): V8Object? {
        condition.startTime = System.currentTimeMillis()
        val lastInvokeTask = InvokeTask<V8Object>().body { task ->
            val lastResult = sync(FindModel.Last)
            when (lastResult) {
                is MResult.Success -> {
                    task.value = OcrImpl(
                        melodyRuntime,
                        lastResult.value.last()
                    ).mV8Object
                }
                is MResult.Failure -> {
                    task.state = State.Failure(lastResult.messageOrNull() ?: "")
                }
            }
        }
        val successInvokeResult =
            melodyRuntime.mainInvokeDecor.invoke(lastInvokeTask)
        return successInvokeResult.successValue
    }

    override fun longClick(): Boolean {
        val firstResult = melodyRuntime
            .combinerInvokeDecor
            .invoke(firstOperatorInvokeTask(), "first")
        return firstResult.successValue?.executeBooleanFunction("longClick", null) ?: false
    }


    /**
     * Unlike the gesture methods, this goes through mainInvokeDecor with no name argument.
     */
    override fun first(): V8Object? {
        val firstResult = melodyRuntime
            .mainInvokeDecor
            .invoke(firstOperatorInvokeTask())
        return firstResult.successValue
    }

    companion object {
        /**
         * 从0计数，看到 index 的索引为止，都满足条件，不关心后面的条件是否满足
         *
         * 一直重新查找，直到满足条件或超时。
         *
         * 0也有可能满足所有条件。可能此时存在节点未加载的情况
         */
        suspend fun getTargetOcrResultLoop(
            condition: FindOcrCondition,
            findModel: FindModel
        ): Pair<Boolean, List<OcrResult>> {
            // When no time remains, one traversal runs with All whatever the mode is, and that
            // full list is judged once. For example, Index(1) with three hits returns true
            // together with all three.
            if (condition.getRemainingTimeout() <= 0) {
                val ocrResults = traverseOcrResult(condition, FindModel.All)
                return isMatches(ocrResults, condition, findModel) to ocrResults
            }
            return coroutineScope {
                // One attempt runs before any waiting, and a match returns without starting the
                // poller or the listener.
                var lastOcrResultList = traverseOcrResult(condition, findModel)
                if (isMatches(lastOcrResultList, condition, findModel)) {
                    return@coroutineScope true to lastOcrResultList
                }

                // 通道
                val channel = Channel<List<OcrResult>?>(Channel.CONFLATED)

                // A null mode becomes Int.MAX_VALUE before the containsFlag checks. Flag 2 gates
                // the polling loop, and flag 1 gates the accessibility listener.
                val listen = condition.mode ?: Int.MAX_VALUE
                // 定时轮询
                val listenJob = launch {
                    // 未开启轮询 直接等待超时
                    if (!listen.containsFlag(2)) {
                        // Without polling, this coroutine only sends null once the time runs out.
                        // A match from the event listener can still arrive first, because receive
                        // takes whichever value is sent earliest.
                        delay(condition.getRemainingTimeout())
                        channel.trySend(null)
                        return@launch
                    }
                    while (isActive) {
                        // The wait is capped at 500 ms. If the remaining time reads 1200, then
                        // 700, then 200, the waits are 500, 500 and 200, and each wait is followed
                        // by a traversal.
                        val timeout = condition.getRemainingTimeout()
                        if (timeout <= 0) {
                            channel.trySend(null)
                            break
                        }
                        delay(timeout.coerceAtMost(500))
                        val results =
                            traverseOcrResult(condition, findModel).also { lastOcrResultList = it }
                        if (isMatches(results, condition, findModel)) {
                            channel.trySend(results)
                            break
                        }
                    }
                }

                // eventJob is a child of the scope's job. Event-driven traversals are launched
                // under it, so they can all be cancelled together once a value is received.
                val eventJob = Job(coroutineContext[Job])
                // 无障碍事件监听
                if (listen.containsFlag(1)) {
                    // The mutex runs event traversals one at a time when events arrive in bursts.
                    val mutex = Mutex()
                    val accEventListener = object : AccEventListener {
                        override suspend fun onAccEvent(event: AccEvent) {
                            launch(eventJob) {
                                mutex.withLock {
                                    // 让出cpu
                                    yield()
                                    // Work that was waiting on the mutex when eventJob got
                                    // cancelled skips the traversal.
                                    if (isActive) {
                                        val results = traverseOcrResult(condition, findModel)
                                            .also { lastOcrResultList = it }
                                        if (isMatches(results, condition, findModel)) {
                                            channel.trySend(results)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The number is the event mask passed to the registration as given.
                    accServiceCallbackCollection.registerEventListener(
                        accEventListener,
                        268439552
                    )
                    // The listener is unregistered when the scope's job completes, including by
                    // cancellation, so it does not outlive this search.
                    coroutineContext[Job]
                        ?.invokeOnCompletion {
                            accServiceCallbackCollection.unregisterEventListener(accEventListener)
                        }
                }

                /*
                 因为会阻塞，因此采用单次阻塞，生命周期由 subSync 决定。
                 开启协程就是避免 onAccEvent 是阻塞的
                 然后等待结果，直到监听有结果或超时
                 或者被外部取消
                 */
                val p = channel.receive()
                // The poller is cancelled and joined, pending event work is cancelled and the
                // channel is closed. A null received value then means a timeout, and the result is
                // false with the last list.
                listenJob.cancelAndJoin()
                eventJob.cancel()
                channel.close()
                (p != null) to (p ?: lastOcrResultList)
            }
        }

        /**
         * Judges one traversal. The count must pass rangeContains, First and Last need at least
         * one item, and Index(i) needs more than i items. For example, Index(2) with two results
         * is false.
         */
        fun isMatches(
            ocrResults: List<OcrResult>,
            condition: FindOcrCondition,
            findModel: FindModel
        ): Boolean {
            // 不满足数量限制
            if (!condition.rangeContains(ocrResults.size)) {
                return false
            }
            when (findModel) {
                FindModel.First, FindModel.Last -> {
                    if (ocrResults.isEmpty()) {
                        return false
                    }
                }
                is FindModel.Index -> {
                    if (ocrResults.size <= findModel.index) {
                        return false
                    }
                }
                FindModel.All -> {}
            }
            return true
        }

        /**
         * Takes an OCR pass over condition.targetRect on the current runtime, blocking through
         * subSync, and a null result becomes an empty list. The items accepted by condition.expr
         * are collected in order, and collection stops early as traverseOcrResultIsMatches
         * decides. expr must be non-null here.
         */
        fun traverseOcrResult(condition: FindOcrCondition, findModel: FindModel): List<OcrResult> {
            val currentRuntime = runtimeManager.currentRuntime
            val resultsMResult =
                currentRuntime.subSync { takeScreenshotAndOcr(Rect(condition.targetRect)) }
                    ?: return listOf()
            val startTime = System.currentTimeMillis()
            // The counter is reset before the loop, so the value logged and printed covers only
            // this traversal.
            currentRuntime.algoCountCache = 0
            val newOcrResult = mutableListOf<OcrResult>()
            for (ocrResult in resultsMResult) {
                val start = condition.expr!!.invoke(ocrResult)
                // 条件满足
                if (start) {
                    newOcrResult.add(ocrResult)
                    // Code 1 keeps scanning. Codes 0 and 2 both stop, after the current item has
                    // already been added.
                    when (traverseOcrResultIsMatches(newOcrResult, condition, findModel)) {
                        1 -> { // 继续搜索
                        }
                        else -> { // 后面不需要再查找
                            break
                        }
                    }
                }
            }

            val endTime = System.currentTimeMillis()
            val l = endTime - startTime
            LsLog.dt("algoCount", l, currentRuntime.algoCountCache)
            // Traversals over 50 ms print a notice to the script log with the elapsed time and the
            // counter.
            if (l > 50) {
                currentRuntime
                    .scriptLogRecorder
                    .print(
                        "你执行了一个耗时" + l + "ms" +
                                "的语句,共计算" + currentRuntime.algoCountCache + "次!"
                    )
            }
            return newOcrResult
        }

        /**
         * 1 继续搜索
         * 2 已拿到所需结果，可以直接退出
         * 0 超过了最大查询数，可以直接退出
         */
        private fun traverseOcrResultIsMatches(
            newOcrResult: MutableList<OcrResult>,
            condition: FindOcrCondition,
            model: FindModel,
        ): Int {
            // Code 2, an early stop, is possible only when most is Int.MAX_VALUE and the model is
            // First or Index with moreThanLeast accepting the count. With a finite most, or with
            // Last or All, collection continues until lessThanMost fails, which returns 0.
            if (condition.lessThanMost(newOcrResult.size)) {
                return if (condition.most == Int.MAX_VALUE //          无上界
                    && when (model) {
                        FindModel.First -> condition.moreThanLeast(newOcrResult.size)
                                && newOcrResult.isNotEmpty()
                        is FindModel.Index -> condition.moreThanLeast(newOcrResult.size)
                                && newOcrResult.size > model.index
                        FindModel.Last, FindModel.All -> false
                    }
                ) { 2 } else { 1 }
            } else { // 超过了最大查询数 后续不需要了
                return 0
            }
        }


        suspend fun takeScreenshotAndOcr(targetRect: Rect): List<OcrResult>? {
            return null
        }

        /**
         * Selects which item a search must produce. Index is zero-based.
         */
        sealed class FindModel {
            object First : FindModel()
            object Last : FindModel()
            class Index(val index: Int) : FindModel()
            object All : FindModel()
        }
    }
}

/**
 * Writes the window trees to the current runtime's log when melodyRuntime's verbose output is on;
 * the widget and OCR finds call it after a failed search.
 */
internal fun recordWindowTrees(melodyRuntime: MelodyRuntime) {
    // Nothing is written unless verbose output is on. The dump goes to
    // runtimeManager.currentRuntime's recorder, not melodyRuntime's own.
    if (melodyRuntime.outputVerboseLog) {
        val recorder = MdLogRecorder()
        // Blank lines and a bold timestamp frame the window tree text so repeated dumps stay apart
        // in the log.
        recorder
            .log("")
            .bold(System.currentTimeMillis().timestampFormat())
            .addAll(AccUtil.windowsRootToString())
            .log("")
        runtimeManager.currentRuntime.scriptLogRecorder.addAll(recorder)
    }
}
