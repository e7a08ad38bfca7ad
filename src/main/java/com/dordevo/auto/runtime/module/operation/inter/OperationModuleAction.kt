package com.dordevo.auto.runtime.module.operation.inter

import com.dordevo.auto.runtime.module.JSRegister

/**
 * Script-facing screen and soft keyboard operations of the "action" module. Each returns whether
 * it succeeded.
 */
@JSRegister
interface OperationModuleAction {
    /** 亮屏 */
    fun screenOn(): Boolean

    /** 熄屏 */
    fun screenOff(): Boolean

    /** 解锁屏幕 */
    fun screenUnlock(): Boolean

    /** 锁屏 */
    fun screenLock(): Boolean

    /** 启用软键盘 */
    fun enableSoftKeyboard(): Boolean

    /** 禁用软键盘 */
    fun disableSoftKeyboard(): Boolean
}
