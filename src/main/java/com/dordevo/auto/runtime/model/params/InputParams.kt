/*
 * Parameters for typing content into a found view node, blockLength characters at a time. The
 * field can be cleared before typing and checked afterwards, and oldRect keeps the node's earlier
 * bounds.
 */
package com.dordevo.auto.runtime.model.params

import android.graphics.Rect
import com.dordevo.auto.runtime.module.find.ViewImpl

class InputParams(
    val content: String,
    // 每次输入长度
    val blockLength: Int,
    // 输入后是否检查输入内容
    val checkResult: Boolean,
    // 输入前是否先清空输入框
    val emptyEditText: Boolean,
    // 操作的节点
    val viewImpl: ViewImpl,
    // 操作节点的区域
    val oldRect: Rect,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis) {

    override fun toString() =
        "${super.toString()},content=$content,blockLength=$blockLength,checkResult=$checkResult,empty=$emptyEditText"
}
