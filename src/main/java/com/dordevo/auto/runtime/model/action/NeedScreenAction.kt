/*
 * Base for actions that use the screen. It checks whether the screen is held elsewhere, and offers
 * a helper that reruns a find expression and turns any thrown error into null.
 */
package com.dordevo.auto.runtime.model.action

import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.model.params.NeedScreenActionParams
import com.dordevo.auto.runtime.resource.Screen

/**
 * 需要屏幕的动作；屏幕被其它运行环境占用时不应执行
 */
abstract class NeedScreenAction<P : NeedScreenActionParams, out R>(params: P) : TerminalAction<P, R>(params) {

    fun isOtherRuntimeHoldScreen(): Boolean = Screen.screenState(runtimeManager.currentRuntime.context.id) == 2

    /**
     * 通过控件的查找表达式重新查找节点(控件失效或重试时); 查找失败(含越界)返回空
     */
    fun findNewNodeInfo(findExpr: () -> AccessibilityNodeInfo?): AccessibilityNodeInfo? =
        runCatching { findExpr() }.getOrNull()
}
