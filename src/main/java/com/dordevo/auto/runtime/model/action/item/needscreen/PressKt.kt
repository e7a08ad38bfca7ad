/*
 * Holds two helpers for screen actions. record appends a dump of the given windows' roots to the
 * script log when verbose output is on, tagging the cover window by its id with "Cover".
 * findNewNodeInfo just runs a control's find expression, which Input does when its stored node can
 * no longer be refreshed.
 */
@file:JvmName("PressKt")

package com.dordevo.auto.runtime.model.action.item.needscreen

import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager

/**
 * 记录当前日志
 * @param windows 当前活跃的窗口列表
 * @param coverWindow 覆盖全屏窗口
 */
internal fun record(windows: List<AccessibilityWindowInfo>, coverWindow: AccessibilityWindowInfo) {
    val runtime = runtimeManager.currentRuntime
    if (runtime.outputVerboseLog.not()) return
    runtime.scriptLogRecorder.addAll(AccUtil.windowsRootToString(windows, coverWindow.id, "Cover"))
}

/**
 * 以控件的查找表达式重新查找控件，用于原节点失效后；找不到时为 null
 */
internal fun findNewNodeInfo(findExpr: () -> AccessibilityNodeInfo?): AccessibilityNodeInfo? = findExpr()
