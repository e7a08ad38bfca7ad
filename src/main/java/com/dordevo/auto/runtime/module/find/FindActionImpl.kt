package com.dordevo.auto.runtime.module.find

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import com.dordevo.auto.AccService
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.find.dsl.widget.StartExpr
import com.dordevo.auto.runtime.module.find.inter.widget.FindAction
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.LsLog
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import mh.awesome.util.MResult

/**
 * Runs one widget find for the script, on the accessibility node trees of the current windows.
 * Every entry point resets condition.startTime first, so the remaining timeout is measured from
 * that call. Actions (click, input, ...) go to the first match's ViewImpl.
 */
class FindActionImpl(val condition: FindCondition, val melodyRuntime: MelodyRuntime) : FindAction {

    /**
     * Shared by first() and the actions, which run it through combinerInvokeDecor as "first".
     */
    private fun firstOperatorInvokeTask(): InvokeTask<V8Object> {
        condition.startTime = System.currentTimeMillis()
        return InvokeTask<V8Object>().body {
            when (val findResult = sync(FindMode.First)) {
                is MResult.Success -> it.value =
                    ViewImpl(melodyRuntime, findResult.value.first(), FirstOperatorFindExpr(this)).mV8Object
                is MResult.Failure -> it.state = State.Failure(findResult.messageOrNull() ?: "")
            }
        }
    }

    /**
     * Writes the window trees to the current runtime's log when verbose output is on, so the
     * screen of a failed find can be inspected.
     */
    fun record() = recordWindowTrees(melodyRuntime)

    private fun sync(findMode: FindMode): MResult<List<AccessibilityNodeInfo>> {
        melodyRuntime.scriptLogRecorder.log("查找条件:$condition")
        // First and Last need most > 0, and Index(i) needs most > i, or the wanted node could
        // never be collected.
        val inRange = !condition.isEmptyRange() && when (findMode) {
            FindMode.All -> true
            FindMode.First, FindMode.Last -> condition.most > 0
            is FindMode.Index -> condition.most > findMode.index
        }
        if (!inRange) return MResult.Failure("目标控件数量限制不正确")
        condition.analyzeStat()?.let { return MResult.Failure("解析查找语句失败:%s".format(it)) }

        val pair = melodyRuntime.subSync {
            if (condition.remainingTimeout <= 0) getTargetNodeInfo(condition, findMode)
            else getTargetNodeInfoLoop(condition, findMode)
        }
        melodyRuntime.scriptLogRecorder.log(toStringWithFindMode(pair, findMode))
        val nodeInfoList = pair.second
        return if (pair.first && nodeInfoList != null) {
            MResult.Success(nodeInfoList)
        } else {
            record()
            MResult.Failure("查找条件无法满足")
        }
    }

    /**
     * Results are numbered from 1; the chosen ones get a "*" only if the find succeeded.
     */
    fun toStringWithFindMode(pair: Pair<Boolean, List<AccessibilityNodeInfo>?>, findMode: FindMode): String {
        val list = pair.second.orEmpty()
        return buildString {
            append("查找结果:")
            when (list.size) {
                0 -> append("无\n")
                1 -> append(details(list[0])).append("\n")
                else -> {
                    append("\n")
                    list.forEachIndexed { index, nodeInfo ->
                        val isSelected = pair.first && when (findMode) {
                            FindMode.First -> index == 0
                            FindMode.Last -> index == list.lastIndex
                            is FindMode.Index -> index == findMode.index
                            FindMode.All -> true
                        }
                        append(index + 1).append(". ")
                        if (isSelected) append("*")
                        append(details(nodeInfo))
                        if (index != list.lastIndex) append("\n")
                    }
                }
            }
        }
    }

    private fun details(nodeInfo: AccessibilityNodeInfo) =
        with(AccUtil) { nodeInfo.details(MelodyClient.Config.outputVerboseAccEventLog) }

    override fun all(): V8Array? {
        condition.startTime = System.currentTimeMillis()
        val invokeTask = InvokeTask<V8Array>().body { task ->
            when (val result = sync(FindMode.All)) {
                is MResult.Success -> {
                    val array = V8Array(melodyRuntime.runtime)
                    result.value.forEachIndexed { index, nodeInfo ->
                        array.push(ViewImpl(melodyRuntime, nodeInfo, FindNodeAtIndex(this, index)).mV8Object)
                    }
                    task.value = array
                }
                is MResult.Failure -> task.state = State.Failure(result.messageOrNull() ?: "")
            }
        }
        return melodyRuntime.mainInvokeDecor.invoke(invokeTask).successValue
    }

    override fun async(callback: V8Function): V8Object {
        condition.startTime = System.currentTimeMillis()
        val invokeTask = InvokeTask<V8Object>().body(AsyncInvokeTask(callback, this))
        return melodyRuntime.mainInvokeDecor.invoke(invokeTask).successValue!!
    }

    override fun first(): V8Object? {
        return melodyRuntime.mainInvokeDecor.invoke(firstOperatorInvokeTask()).successValue
    }

    override fun index(index: Int): V8Object? {
        condition.startTime = System.currentTimeMillis()
        val invokeTask = InvokeTask<V8Object>()
            .params(index)
            .paramValidator(ParamValidator.Builder().paramFormat(ParamFormat(predicate = IndexValidator)).build())
            .body { task ->
                when (val result = sync(FindMode.Index(index))) {
                    is MResult.Success -> task.value =
                        ViewImpl(melodyRuntime, result.value[index], IndexFindExpr(this, index)).mV8Object
                    is MResult.Failure -> task.state = State.Failure(result.messageOrNull() ?: "")
                }
            }
        return melodyRuntime.mainInvokeDecor.invoke(invokeTask).successValue
    }

    override fun last(): V8Object? {
        condition.startTime = System.currentTimeMillis()
        val invokeTask = InvokeTask<V8Object>().body { task ->
            when (val result = sync(FindMode.Last)) {
                is MResult.Success -> task.value =
                    ViewImpl(melodyRuntime, result.value.last(), LastFindExpr(this)).mV8Object
                is MResult.Failure -> task.state = State.Failure(result.messageOrNull() ?: "")
            }
        }
        return melodyRuntime.mainInvokeDecor.invoke(invokeTask).successValue
    }

    /**
     * Finds the first match and calls the same-named function of its ViewImpl with the script's
     * arguments; false when nothing was found.
     */
    private fun firstViewCall(function: String, params: Array<out Any>): Boolean {
        val first = melodyRuntime.combinerInvokeDecor.invoke(firstOperatorInvokeTask(), "first").successValue
            ?: return false
        return first.executeBooleanFunction(function, melodyRuntime.runtime.arrayOf(*params))
    }

    override fun click(vararg _params: Any): Boolean = firstViewCall("click", _params)

    override fun longClick(vararg _params: Any): Boolean = firstViewCall("longClick", _params)

    override fun doubleClick(vararg _params: Any): Boolean = firstViewCall("doubleClick", _params)

    override fun textClick(vararg _params: Any): Boolean = firstViewCall("textClick", _params)

    override fun input(vararg _params: Any): Boolean = firstViewCall("input", _params)

    override fun scrollForward(): Boolean = firstViewCall("scrollForward", emptyArray())

    override fun scrollBackward(): Boolean = firstViewCall("scrollBackward", emptyArray())

    override fun delay(millis: Int): V8Object? {
        val first = melodyRuntime.combinerInvokeDecor.invoke(firstOperatorInvokeTask(), "first").successValue
        return first?.executeObjectFunction("delay", melodyRuntime.runtime.arrayOf(millis))
    }

    companion object {

        sealed class FindMode {
            object First : FindMode()
            object Last : FindMode()
            class Index(val index: Int) : FindMode()
            object All : FindMode()
        }

        /**
         * One pass over the windows, without waiting. The statements must be analysed already.
         */
        fun getTargetNodeInfo(
            condition: FindCondition,
            findMode: FindMode
        ): Pair<Boolean, List<AccessibilityNodeInfo>?> {
            val nodeInfoList = traverseNodeInfo(condition, findMode)
            return isMatches(nodeInfoList, condition, findMode) to nodeInfoList
        }

        /**
         * The count must lie within least..most, with enough nodes for the mode: at least one for
         * First and Last, more than index for Index. A null list (no accessibility service) never
         * matches.
         */
        fun isMatches(
            nodeInfoList: List<AccessibilityNodeInfo>?,
            condition: FindCondition,
            findMode: FindMode
        ): Boolean {
            if (nodeInfoList == null || !condition.rangeContains(nodeInfoList.size)) return false
            return when (findMode) {
                FindMode.First, FindMode.Last -> nodeInfoList.isNotEmpty()
                is FindMode.Index -> nodeInfoList.size > findMode.index
                FindMode.All -> true
            }
        }

        /**
         * Walks the node trees (the with-widget's subtree, or every window with application
         * windows first) and collects the nodes that match. With an after statement only nodes
         * met after its first match count; an until statement's match ends the walk. Returns null
         * when the accessibility service is not running.
         */
        fun traverseNodeInfo(condition: FindCondition, findMode: FindMode): List<AccessibilityNodeInfo>? {
            val roots = condition.targetWidget?.let { listOf(it.nodeInfo) }
                ?: AccService.instance?.windows
                    ?.sortedWith(WindowTypeComparator<AccessibilityWindowInfo>())
                    ?.mapNotNull { it.root }
                ?: return null

            val currentRuntime = runtimeManager.currentRuntime
            currentRuntime.algoCountCache = 0
            val startTime = System.currentTimeMillis()
            condition.init()

            val expr = condition.expr
            val afterExpr = condition.afterExpr
            val untilExpr = condition.untilExpr
            // Without a statement every layer is searched.
            val layers = listOfNotNull(expr, afterExpr, untilExpr).flatMap { it.layers }
                .ifEmpty { listOf(Int.MIN_VALUE..Int.MAX_VALUE) }

            val result = mutableListOf<AccessibilityNodeInfo>()
            for (root in roots) {
                var stop = false
                with(AccUtil) {
                    root.iterateEnhance(layers, condition.ignoreItChildrenList) { layer, _, nodeInfo ->
                        if (untilExpr != null && untilExpr.test(layer, nodeInfo)) {
                            condition.untilGot = true
                            stop = true
                            return@iterateEnhance false
                        }
                        if (afterExpr != null && !condition.afterGot) {
                            if (afterExpr.test(layer, nodeInfo)) condition.afterGot = true
                            return@iterateEnhance true
                        }
                        val matches = if (expr != null) expr.test(layer, nodeInfo) else condition.matchesAttributes(nodeInfo)
                        if (matches) {
                            result.add(nodeInfo)
                            if (traverseIsEnough(result, condition, findMode)) {
                                stop = true
                                return@iterateEnhance false
                            }
                        }
                        true
                    }
                }
                if (stop) break
            }

            val time = System.currentTimeMillis() - startTime
            LsLog.dt("algoCount", time, currentRuntime.algoCountCache)
            if (time > 50) {
                currentRuntime.scriptLogRecorder.print(
                    "你执行了一个耗时" + time + "ms" + "的语句,共计算" + currentRuntime.algoCountCache + "次!"
                )
            }
            return result
        }

        private fun StartExpr.test(layer: Int, nodeInfo: AccessibilityNodeInfo): Boolean =
            layers.any { layer in it } && this(layer, nodeInfo, null)

        /**
         * True once more than most nodes are collected (the find fails anyway), or, with no upper
         * bound, once First or Index has what it needs. Last and All see every node.
         */
        private fun traverseIsEnough(
            result: List<AccessibilityNodeInfo>,
            condition: FindCondition,
            findMode: FindMode
        ): Boolean {
            if (!condition.lessThanMost(result.size)) return true
            return condition.most == Int.MAX_VALUE && when (findMode) {
                FindMode.First -> condition.moreThanLeast(result.size) && result.isNotEmpty()
                is FindMode.Index -> condition.moreThanLeast(result.size) && result.size > findMode.index
                FindMode.Last, FindMode.All -> false
            }
        }

        /**
         * The per-attribute conditions of FindWidgetBuilder; an unset (null) one matches anything.
         * Matches patterns are found anywhere in the value, as the statements' regexp is.
         */
        private fun FindCondition.matchesAttributes(nodeInfo: AccessibilityNodeInfo): Boolean {
            val text = nodeInfo.text?.toString()
            val desc = nodeInfo.contentDescription?.toString()
            val widgetName = nodeInfo.className?.toString()
            val windowName by lazy { with(AccUtil) { nodeInfo.windowId.windowName() } }
            val rect by lazy { Rect().also { nodeInfo.getBoundsInScreen(it) } }
            return (id == null || id == nodeInfo.viewIdResourceName)
                    && (this.text == null || this.text == text)
                    && (textContains == null || text?.contains(textContains!!) == true)
                    && (textMatches == null || text != null && Regex(textMatches!!).containsMatchIn(text))
                    && (this.desc == null || this.desc == desc)
                    && (descContains == null || desc?.contains(descContains!!) == true)
                    && (descMatches == null || desc != null && Regex(descMatches!!).containsMatchIn(desc))
                    && (this.widgetName == null || this.widgetName == widgetName)
                    && (widgetNameContains == null || widgetName?.contains(widgetNameContains!!) == true)
                    && (this.windowName == null || this.windowName == windowName)
                    && (windowNameContains == null || windowName.contains(windowNameContains!!))
                    && (packageName == null || packageName == nodeInfo.packageName?.toString())
                    && (bounds == null || bounds!!.contains(rect))
                    && (clickable == null || clickable == nodeInfo.isClickable)
                    && (checked == null || checked == nodeInfo.isChecked)
                    && (scrollable == null || scrollable == nodeInfo.isScrollable)
                    && (editable == null || editable == nodeInfo.isEditable)
                    && (visible == null || visible == nodeInfo.isVisibleToUser)
                    && (enabled == null || enabled == nodeInfo.isEnabled)
                    && (checkable == null || checkable == nodeInfo.isCheckable)
                    && (childRange == null || nodeInfo.childCount in childRange!!)
                    && (inVisibleArea == null || inVisibleArea == isInVisibleArea(nodeInfo, rect))
        }

        /**
         * The node has an area and it meets its window's usable area (an unknown window does not
         * limit it).
         */
        private fun isInVisibleArea(nodeInfo: AccessibilityNodeInfo, rect: Rect): Boolean {
            val windowSize = with(AccUtil) { nodeInfo.usefulWindowSize() }
            return !rect.isEmpty && (windowSize.isEmpty || Rect.intersects(rect, windowSize))
        }
    }
}
