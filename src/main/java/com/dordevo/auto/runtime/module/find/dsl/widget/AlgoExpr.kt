/*
 * Evaluates one leaf condition of a widget-finding expression against an accessibility node.
 * invoke counts the call on the current runtime, records the expression on the StartExpr, then
 * picks the value to test: a pre-filter value from preFilterParamMap keyed by paramType, or a
 * property read from the node by paramType. It dispatches on the subclass to one of the
 * companion's algorithm functions and inverts the result when negative is set. Parent and child
 * expressions instead evaluate a nested expression while walking up to ancestors or down to
 * descendants by layer.
 */
package com.dordevo.auto.runtime.module.find.dsl.widget

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.exception.ScriptException

/**
 * paramType selects which node property the value functions read: 4 to 9 give strings, 10 to 19
 * booleans and 20 to 23 ints; any other code throws ScriptException when read.
 */
open class AlgoExpr(val paramType: Int) : Expr() {

    /**
     * 算法调用, 当preFilterParamMap传入的时候,
     * 如果当前表达式有命中map对应的key,
     * 则使用map对应的key作为参数值,否则使用节点值
     */
    override fun invoke(
        layer: Int, nodeInfo: AccessibilityNodeInfo,
        preFilterParamMap: Map<Int, Any?>?, startExpr: StartExpr
    ): Boolean {
        val rt = runtimeManager.currentRuntime
        // The counter is bumped and the expression recorded before any early return, so algorithms
        // skipped during pre-filtering are still counted.
        ++rt.algoCountCache
        startExpr.usedAlgoExprList.add(this)

        // 有过滤参数并且不属于前置树条件算法的时候, 则尝试判断算法的paramType是否出现在前期算法map中
        // 如果有, 则使用map中的值作为参数, 否则返回true, 表示不执行此算法
        val useValue = if (preFilterParamMap != null && this !is ParentAlgoExpr && this !is ChildAlgoExpr) {
            // A pre-filter pass that has no value for this paramType treats the condition as
            // satisfied and returns true without applying negative.
            if (!preFilterParamMap.contains(paramType)) return true
            preFilterParamMap[paramType]
        } else {
            // The NULL sentinel means "read from the node", so a pre-filter entry whose value
            // really is null is still used as null rather than replaced by the node property.
            NULL
        }

        return when (this) {
            is StrAlgoExpr -> {
                val expectValue = if (useValue === NULL) strValue(nodeInfo) else useValue as String?
                val match = algo(this, expectValue)
                if (negative) !match else match
            }
            is BoolAlgoExpr -> {
                val expectValue = if (useValue === NULL) boolValue(nodeInfo) else useValue as Boolean

                val match = algo(this, expectValue)
                if (negative) !match else match
            }
            is IntAlgoExpr -> {
                val expectValue: Int = (if (useValue === NULL) {
                    // A null int value returns false directly, bypassing negative, so even a
                    // negated int condition fails here.
                    intValue(layer, nodeInfo) ?: return false
                } else {
                    useValue as Int
                })

                val match = algo(this, expectValue)
                if (negative) !match else match
            }
            is BoundsAlgoExpr -> {
                val expectValue = if (useValue === NULL) boundValue(nodeInfo) else useValue as Rect
                val match = algo(this, expectValue)
                if (negative) !match else match
            }
            is ParentAlgoExpr -> {
                val expectValue = hierarchyValue(nodeInfo)
                val match = algo(this, expectValue, preFilterParamMap)
                if (negative) !match else match
            }
            is ChildAlgoExpr -> {
                val expectValue = hierarchyValue(nodeInfo)
                val match = algo(this, expectValue, preFilterParamMap)
                if (negative) !match else match
            }
            is IgnoreAlgoExpr -> {
                true
            }
            else -> {
                throw ScriptException("未知查找表达式类型:" + this::class.java.name)
            }
        }
    }

    private fun hierarchyValue(nodeInfo: AccessibilityNodeInfo): AccessibilityNodeInfo {
        return nodeInfo
    }

    private fun boundValue(nodeInfo: AccessibilityNodeInfo): Rect {
        return AccUtil.getRect(nodeInfo)
    }

    private fun boolValue(nodeInfo: AccessibilityNodeInfo) = when (paramType) {
        10 -> nodeInfo.isScrollable
        11 -> nodeInfo.isClickable
        12 -> nodeInfo.isLongClickable
        13 -> nodeInfo.isEnabled
        14 -> nodeInfo.isEditable
        15 -> nodeInfo.isCheckable
        16 -> nodeInfo.isChecked
        17 -> nodeInfo.isVisibleToUser
        18 -> nodeInfo.isSelected
        19 -> {
            // 节点区域非空且与可用窗口区域相交
            val rect = boundValue(nodeInfo)
            val windowSize = with(AccUtil) { nodeInfo.usefulWindowSize() }
            // An empty window size skips the intersection test, so only a non-empty node rect is
            // required in that case.
            !rect.isEmpty && (windowSize.isEmpty || Rect.intersects(rect, windowSize))
        }
        else -> {
            throw ScriptException("未知查找参数:$paramType")
        }
    }

    //允许提前过滤
    private fun intValue(layer: Int, nodeInfo: AccessibilityNodeInfo): Int? = when (paramType) {
        20 -> nodeInfo.childCount
        21 -> layer
        22 -> AccUtil.getIndex(nodeInfo)
        23 -> AccUtil.getReverseIndex(nodeInfo)
        else -> {
            throw ScriptException("未知查找参数:$paramType")
        }
    }

    //允许提前过滤
    private fun strValue(nodeInfo: AccessibilityNodeInfo): String? = when (paramType) {
        4 -> nodeInfo.text?.toString()
        5 -> nodeInfo.contentDescription?.toString()
        6 -> nodeInfo.viewIdResourceName
        7 -> nodeInfo.className?.toString()
        8 -> with(AccUtil) { nodeInfo.windowId.windowName() }
        9 -> nodeInfo.packageName?.toString()
        else -> {
            throw ScriptException("未知查找参数:$paramType")
        }
    }

    companion object {
        //用于前期参数过滤, 实际执行算法的时候, 如果传入此对象, 则使用节点对应的属性,而不是前期传入的过滤对象
        private val NULL = {}

        /**
         * Each string algorithm passes if any literal matches; null literals are skipped, and a
         * null node value never matches except under isStrIs.
         */
        val startsWith: (StrAlgoExpr, String?) -> Boolean = { it, expect ->
            it.literals.any { it != null && expect != null && expect.startsWith(it) }
        }
        val contains: (StrAlgoExpr, String?) -> Boolean = { it, expect ->
            it.literals.any { it != null && expect != null && expect.contains(it) }
        }
        val endsWith: (StrAlgoExpr, String?) -> Boolean = { it, expect ->
            it.literals.any { it != null && expect != null && expect.endsWith(it) }
        }
        val isEqual: (StrAlgoExpr, String?) -> Boolean = { it, expect ->
            it.literals.any { it != null && expect == it }
        }
        val isStrIs: (StrAlgoExpr, String?) -> Boolean = { _, expect -> expect == null }
        val matches: (StrAlgoExpr, String?) -> Boolean = { it, expect ->
            expect != null && it.regex!!.containsMatchIn(expect)
        }

        val isBoolEqual: (BoolAlgoExpr, Boolean) -> Boolean = { it, expect ->
            it.literals.any { it == expect }
        }

        /**
         * Tests node value against literals, e.g. literals [3, 5] and childCount 4 pass isIntLess
         * because 4 < 5.
         */
        val isIntLess: (IntAlgoExpr, Int) -> Boolean = { it, expect -> it.literals.any { expect < it } }
        val isIntLessEqual: (IntAlgoExpr, Int) -> Boolean = { it, expect -> it.literals.any { expect <= it } }
        val isIntEqual: (IntAlgoExpr, Int) -> Boolean = { it, expect -> it.literals.any { expect == it } }

        val boundsIn: (BoundsAlgoExpr, Rect) -> Boolean = { it, expect ->
            it.rect.contains(expect)
        }

        val isParentIs: (ParentAlgoExpr, AccessibilityNodeInfo, Map<Int, Any?>?) -> Boolean = { it, nodeInfo, preFilterParamMap ->
            if (preFilterParamMap == null) {
                var isFind = false
                run {
                    // Ancestor layers are negative: the direct parent is -1, its parent -2, and so
                    // on.
                    var layerIndex = -1
                    var topNode: AccessibilityNodeInfo? = nodeInfo.parent
                    while (topNode != null) {
                        val layerSegment = it.expr.layers.firstOrNull { ls -> layerIndex in ls }
                        // The nested expression is only evaluated on ancestors whose layer index
                        // falls inside one of its layer ranges.
                        if (layerSegment != null && it.expr(layerIndex, topNode, null)) {
                            isFind = true
                            return@run
                        }
                        // The loop stops once no range reaches above the current layer, e.g. with
                        // layers -2..-1 it checks -1 and -2, then at -2 the overlap with MIN..-3
                        // gives first -2 > last -3 and the walk ends.
                        val prevRange = Int.MIN_VALUE until layerIndex
                        // 是否还有覆盖更上层的层级范围
                        val firstRange = it.expr.layers.firstOrNull {
                            val first = prevRange.first.coerceAtLeast(it.first)
                            val last = prevRange.last.coerceAtMost(it.last)
                            return@firstOrNull first <= last
                        }
                        if (firstRange == null) {
                            return@run
                        }
                        layerIndex--
                        topNode = topNode.parent
                    }
                }

                isFind
            } else {
                // With pre-filter values there is no tree walk: the nested expression runs on this
                // node at layer 0, and its leaves take their values from the map.
                it.expr(0, nodeInfo, preFilterParamMap)
            }
        }

        /**
         * 孩子查找存在预过滤
         */
        val isChildIs: (ChildAlgoExpr, AccessibilityNodeInfo, Map<Int, Any?>?) -> Boolean = { it, nodeInfo, preFilterParamMap ->
            if (preFilterParamMap == null) {
                var isFind = false
                with(AccUtil) { nodeInfo.iterateEnhance(it.expr.layers, emptyList()) { layer, _, accNodeInfo ->
                    if (layer != 0) {
                        if (it.expr(layer, accNodeInfo, null)) {
                            isFind = true
                            return@iterateEnhance false
                        }
                    }
                    true
                } }

                isFind
            } else {
                it.expr(0, nodeInfo, preFilterParamMap)
            }
        }
    }
}
