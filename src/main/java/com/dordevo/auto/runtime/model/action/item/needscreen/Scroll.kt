package com.dordevo.auto.runtime.model.action.item.needscreen

import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.ScrollParams
import com.dordevo.auto.runtime.resource.Screen

/**
 * 滚动动作：对可滚动控件执行向前/向后滚动
 */
internal class Scroll(params: ScrollParams) : NeedScreenAction<ScrollParams, Ship<Boolean>>(params) {

    companion object {
        /** ScrollParams.scrollOrientation: 向前(下/右) */
        const val FORWARD = 1

        /** ScrollParams.scrollOrientation: 向后(上/左) */
        const val BACKWARD = -1
    }

    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }
        // A stale node is looked up again; it must still sit where it was found.
        val nodeInfo = if (params.viewImpl.nodeInfo.refresh()) {
            params.viewImpl.nodeInfo
        } else {
            val node = findNewNodeInfo(params.viewImpl.findExpr)
            if (node == null || params.oldRect != AccUtil.getRect(node)) {
                return Ship(State.Failure("目标控件已失效"))
            }
            node
        }
        if (!nodeInfo.isScrollable) {
            return Ship(State.Failure("目标控件不可滚动"))
        }
        val action = if (params.scrollOrientation == BACKWARD) {
            AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD
        } else {
            AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
        }
        // false when the view is already at that end or refuses the action
        return if (nodeInfo.performAction(action)) Ship(value = true) else Ship(State.Failure("操作执行失败"))
    }
}
