package com.dordevo.auto.runtime.module.find

import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.action.item.needscreen.Click
import com.dordevo.auto.runtime.model.action.item.needscreen.DoubleClick
import com.dordevo.auto.runtime.model.action.item.needscreen.Input
import com.dordevo.auto.runtime.model.action.item.needscreen.LongClick
import com.dordevo.auto.runtime.model.action.item.needscreen.Scroll
import com.dordevo.auto.runtime.model.action.item.needscreen.TextClick
import com.dordevo.auto.runtime.model.params.ClickParams
import com.dordevo.auto.runtime.model.params.DoubleClickParams
import com.dordevo.auto.runtime.model.params.InputParams
import com.dordevo.auto.runtime.model.params.LongClickParams
import com.dordevo.auto.runtime.model.params.PressMode
import com.dordevo.auto.runtime.model.params.ScrollParams
import com.dordevo.auto.runtime.model.params.TextClickParams
import com.dordevo.auto.runtime.module.find.inter.widget.ViewAction
import com.eclipsesource.v8.V8Object
import java.lang.ref.WeakReference

/**
 * 控件节点：脚本拿到的查找结果。属性来自 [ViewPropertyImpl]，动作(点击、长按、输入、滚动…)作用于该节点；
 * 节点失效时动作通过 [findExpr] 重新查找。
 *
 * Press actions take optional positional Booleans:
 * (simulate = true, ignoreWindowCover, disallowCoordinatesChange, useOriginalCoordinates,
 * useUnstableCoordinates, ignoreClickResult, ignoreWidgetState, noRetry), the flags defaulting to
 * false. simulate presses with a gesture at the node's best visible point; false uses the node's
 * own accessibility click.
 */
class ViewImpl(
    melodyRuntime: MelodyRuntime,
    nodeInfo: AccessibilityNodeInfo,
    findExpr: () -> AccessibilityNodeInfo?,
) : ViewPropertyImpl(melodyRuntime, nodeInfo, findExpr), ViewAction {

    /**
     * Every wrapper handed to the script is cached by its hashCode (the JS object's identity), so
     * with()/watch() find this view again from the object the script passes back.
     */
    override val mV8Object: V8Object
        get() = super.mV8Object.also {
            melodyRuntime.getModule(FindModule).viewCache[it.hashCode()] = WeakReference(this)
        }

    private fun pressValidator(): ParamValidator = ParamValidator.Builder()
        .paramFormat(ParamFormat.booleanFormat(true))
        .apply { repeat(PRESS_FLAG_COUNT) { paramFormat(ParamFormat.booleanFormat(false)) } }
        .build()

    /**
     * Runs one press through the combiner, as the other script actions do. The node's current
     * bounds are the press's old rect.
     */
    private fun press(
        method: String,
        _params: Array<out Any>,
        action: (pressMode: PressMode, flags: List<Boolean>, delayMillis: Int) -> Ship<Boolean>,
    ): Boolean {
        val invokeTask = InvokeTask<Boolean>().paramsArray(_params).paramValidator(pressValidator()).body { ship ->
            val args = ship.params.map { it as Boolean }
            val oldRect = AccUtil.getRect(nodeInfo)
            val pressMode = if (args[0]) PressMode.WidgetSimulate(this, oldRect) else PressMode.Widget(this, oldRect)
            ship.load(action(pressMode, args.drop(1), delayImpl.delayMillis))
        }
        return melodyRuntime.combinerInvokeDecor.invoke(invokeTask, method).successValue == true
    }

    override fun click(vararg _params: Any): Boolean = press("click", _params) { mode, f, delay ->
        Click(ClickParams(mode, f[0], f[1], f[2], f[3], f[4], f[5], f[6], delay)).perform()
    }

    override fun longClick(vararg _params: Any): Boolean = press("longClick", _params) { mode, f, delay ->
        LongClick(LongClickParams(mode, f[0], f[1], f[2], f[3], f[4], f[5], f[6], delay)).perform()
    }

    override fun doubleClick(vararg _params: Any): Boolean = press("doubleClick", _params) { mode, f, delay ->
        DoubleClick(DoubleClickParams(mode, f[0], f[1], f[2], f[3], f[4], f[5], f[6], delay)).perform()
    }

    /**
     * textClick(index = 0): clicks the index-th link (clickable span) of the node's text.
     */
    override fun textClick(vararg _params: Any): Boolean {
        val invokeTask = InvokeTask<Boolean>().paramsArray(_params).paramValidator(
            ParamValidator.Builder().paramFormat(ParamFormat(0) { it is Int && it >= 0 }).build()
        ).body { ship ->
            ship.load(TextClick(TextClickParams(this, ship.params[0] as Int, delayImpl.delayMillis)).perform())
        }
        return melodyRuntime.combinerInvokeDecor.invoke(invokeTask, "textClick").successValue == true
    }

    /**
     * input(content, blockLength = whole text, checkResult = true, emptyEditText = true): pastes
     * content into the node, blockLength characters at a time.
     */
    override fun input(vararg _params: Any): Boolean {
        val invokeTask = InvokeTask<Boolean>().paramsArray(_params).paramValidator(
            ParamValidator.Builder()
                .paramFormat(ParamFormat { it is String })
                .paramFormat(ParamFormat(Int.MAX_VALUE) { it is Int && it > 0 })
                .paramFormat(ParamFormat.booleanFormat(true))
                .paramFormat(ParamFormat.booleanFormat(true))
                .build()
        ).body { ship ->
            val p = ship.params
            ship.load(
                Input(
                    InputParams(
                        content = p[0] as String,
                        blockLength = p[1] as Int,
                        checkResult = p[2] as Boolean,
                        emptyEditText = p[3] as Boolean,
                        viewImpl = this,
                        oldRect = AccUtil.getRect(nodeInfo),
                        delayMillis = delayImpl.delayMillis
                    )
                ).perform()
            )
        }
        return melodyRuntime.combinerInvokeDecor.invoke(invokeTask, "input").successValue == true
    }

    private fun scroll(method: String, orientation: Int): Boolean {
        val invokeTask = InvokeTask<Boolean>().body { ship ->
            ship.load(Scroll(ScrollParams(this, AccUtil.getRect(nodeInfo), orientation, delayImpl.delayMillis)).perform())
        }
        return melodyRuntime.combinerInvokeDecor.invoke(invokeTask, method).successValue == true
    }

    override fun scrollForward(): Boolean = scroll("scrollForward", Scroll.FORWARD)

    override fun scrollBackward(): Boolean = scroll("scrollBackward", Scroll.BACKWARD)

    override fun toString(): String = with(AccUtil) { nodeInfo.details(false) }

    private companion object {
        /** The Boolean flags after simulate, in PressParams order */
        const val PRESS_FLAG_COUNT = 7
    }
}
