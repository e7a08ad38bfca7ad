package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.AccService
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.NeedScreenActionParams
import com.dordevo.auto.runtime.resource.Screen

//禁用软键盘
class DisableSoftKeyboard(params: NeedScreenActionParams) :
    NeedScreenAction<NeedScreenActionParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        // Refuse before touching the keyboard while another runtime holds the screen.
        if (isOtherRuntimeHoldScreen()) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }

        val instance = AccService.instance
        // Show mode 1 is SHOW_MODE_HIDDEN. A missing service or controller is reported as failure,
        // the same as a false return.
        val success = instance?.softKeyboardController?.setShowMode(1) == true
        return if (success) {
            Ship(value = true)
        } else {
            Ship(State.Failure("禁用软键盘失败"))
        }
    }
}
