/*
 * Types text into an on-screen control through accessibility actions. perform first checks that no
 * other runtime holds the screen, then reuses the stored node or finds it again, and keeps a
 * highlight drawn around it until it returns. The text goes in by pasting: the clipboard is backed
 * up, splitContent cuts the content into blocks, and each block is put on the clipboard and pasted
 * in turn before the clipboard is restored. Optionally the field is then polled and compared with
 * the expected text after trimSpecialChar strips whitespace and invisible characters.
 */
package com.dordevo.auto.runtime.model.action.item.needscreen

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.RectF
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.gesturePainter
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.exactResult
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.InputParams
import com.dordevo.auto.runtime.module.device.DeviceModule
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.ui.GestureEvent
import kotlinx.coroutines.isActive
import kotlin.math.ceil

/**
 * 输入动作
 */
class Input(params: InputParams) : NeedScreenAction<InputParams, Ship<Boolean>>(params) {

    /**
     * 将输入的文本内容按块长度进行分割
     */
    private fun splitContent(content: String, blockLength: Int): List<String> {
        val contentBlock: MutableList<String> = mutableListOf()
        val length = content.length
        if (length == 0) {
            // Empty content still yields one empty block, so perform pastes once.
            contentBlock.add("")
        } else {
            // Cuts the content into consecutive pieces of blockLength characters, with the last
            // piece taking the remainder; blockLength must be positive, which perform ensures.
            // Example: "abcde" with length 2 gives ceil(2.5)=3 blocks, "ab", "cd" and "e".
            val blockCount = ceil(content.length * 1.0 / blockLength).toInt()
            for (index in 0 until blockCount) {
                val child = content.substring(index * blockLength, if (index >= blockCount - 1) content.length else (index + 1) * blockLength)
                contentBlock.add(child)
            }
        }
        return contentBlock
    }

    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            val state = State.Failure(String.format("屏幕资源被运行环境 %s 占用", Screen.screenHolderId))
            return Ship(state)
        }

        //0.准备工作
        val nodeInfo = if (params.viewImpl.nodeInfo.refresh()) {
            //控制节点可用
            params.viewImpl.nodeInfo
        } else {
            val node = findNewNodeInfo(params.viewImpl.findExpr)
            //节点已经失效
            if (node == null || params.oldRect != with(AccUtil) { node.rect }) {
                return Ship(State.Failure("目标控件已失效"))
            }
            node
        }
        val rect = with(AccUtil) { nodeInfo.rect }
        val accRect = RectF(rect)
        //输入期间保持高亮效果
        val highlightInput = GestureEvent.Input(accRect, Long.MAX_VALUE)
        gesturePainter.start(highlightInput)
        try {

            //1.清空
            val oldText = if (params.emptyEditText) {
                val arguments = Bundle()
                arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, "")
                val result = nodeInfo.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments)
                if (!result) {
                    return Ship(State.Failure("清除文本内容失败"))
                }
                ""
            } else {
                // Kept so that step 7 expects the old text followed by the new content.
                nodeInfo.text ?: ""
            }


            //2.获取焦点
            nodeInfo.performAction(AccessibilityNodeInfo.ACTION_FOCUS)

            //3.备份剪贴板原内容，以便输入完成后恢复
            val clipboardManager = runtimeManager.currentRuntime.getModule(DeviceModule.KEY).systemService(ClipboardManager::class.java)
            var lastClipData = clipboardManager.primaryClip
            //将剪贴板的原内容复制，并为兼容第6步所用
            val lastText = lastClipData?.getItemAt(0)?.text
            // Only the text of the first clip item is kept; with an empty clipboard this becomes a
            // plain-text clip with null text, which step 6 writes back.
            lastClipData = ClipData.newPlainText("text", lastText)

            //4.分割文本内容，进行初步处理
            val blockLength = if (params.blockLength > 0) params.blockLength else 1
            val contentBlock = splitContent(params.content, blockLength)

            //5.执行文本填充
            var isSuccess = true
            runtimeManager.currentRuntime.subSync {
                contentBlock.forEach {
                    //线程被终止
                    if (this.isActive.not()) {
                        isSuccess = false
                        // Returning from the subSync lambda skips every remaining block; isSuccess
                        // carries the outcome out of it.
                        return@subSync
                    }
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", it))
                    val result = nodeInfo.performAction(AccessibilityNodeInfo.ACTION_PASTE)
                    if (result.not()) {
                        isSuccess = false
                        return@subSync
                    }
                }
            }

            //6.回复剪贴板内容
            clipboardManager.setPrimaryClip(lastClipData)

            if (isSuccess.not()) {
                return Ship(State.Failure("设置文本内容失败"))
            }

            //7.结果检测
            val resultFlag = if (params.checkResult.not()) {
                true
            } else {
                runtimeManager.currentRuntime.exactResult(timeout = 1000, period = 200) {
                    nodeInfo.refresh()
                    val target = "$oldText${params.content}"
                    val current = nodeInfo.text?.toString() ?: ""
                    // Example: old text "ab" and content "c d" expect "abc d"; a field showing
                    // "abcd" followed by a zero-width space still matches, because both sides lose
                    // spaces and format characters.
                    target.trimSpecialChar() == current.trimSpecialChar()
                }
            }

            if (resultFlag) {
                return Ship(value = true)
            } else {
                return Ship(State.Failure("内容匹配失败"))
            }
        } finally {
            // Reached on every return after the highlight started, including the early failures
            // inside try.
            gesturePainter.stop(highlightInput)
        }
    }

    private fun String.trimSpecialChar(): String {
        return this.replace("[\\s\u2000-\u200A\u00A0\\p{C}]".toRegex(), "");
    }
}
