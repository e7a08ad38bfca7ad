package com.dordevo.auto.runtime.model.action.item.needscreen

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.TextClickParams
import com.dordevo.auto.runtime.resource.Screen

/**
 * 文本链接点击：点击控件文本中第 index 个可点击片段(ClickableSpan/URLSpan)。
 * The node's text carries the accessibility stand-ins of the app's spans; their onClick asks the
 * app, through the accessibility connection, to run the real span.
 */
internal class TextClick(params: TextClickParams) : NeedScreenAction<TextClickParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }
        val viewImpl = params.viewImpl
        val nodeInfo = if (viewImpl.nodeInfo.refresh()) viewImpl.nodeInfo
        else findNewNodeInfo(viewImpl.findExpr) ?: return Ship(State.Failure("目标控件已失效"))

        val text = nodeInfo.text as? Spanned ?: return Ship(State.Failure("控件文本中没有可点击内容"))
        // Spans in text order
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
        val span = spans.getOrNull(params.index)
            ?: return Ship(State.Failure("可点击内容索引越界:${params.index}/${spans.size}"))
        // The stand-in span ignores the view it is given.
        runCatching { span.onClick(View(AutoInitializer.INSTANCE)) }.onFailure {
            return Ship(State.Failure("操作执行失败:${it.message}"))
        }
        return Ship(value = true)
    }
}
