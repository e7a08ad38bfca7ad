package com.dordevo.auto.runtime.module.ime.inter

import com.dordevo.auto.runtime.module.JSRegister

/**
 * Script-facing actions of the "ime" module, done through the Melody keyboard. Each returns
 * whether it succeeded.
 */
@JSRegister
interface ImeModuleAction {
    /** 切换到 Melody 输入法 */
    fun enable(): Boolean

    /** 输入文本 */
    fun input(content: String): Boolean

    /** 删除键 */
    fun delete(): Boolean

    /** 输入框的动作键（搜索、发送、完成等） */
    fun action(): Boolean
}
