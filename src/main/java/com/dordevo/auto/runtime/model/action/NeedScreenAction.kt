package com.dordevo.auto.runtime.model.action

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.model.params.NeedScreenActionParams
import com.dordevo.auto.runtime.resource.Screen

/**
 * 需要屏幕的动作；屏幕被其它运行环境占用时不应执行
 */
abstract class NeedScreenAction<P : NeedScreenActionParams, out R>(params: P) : TerminalAction<P, R>(params) {

    fun isOtherRuntimeHoldScreen(): Boolean = Screen.screenState(runtimeManager.currentRuntime.context.id) == 2
}
