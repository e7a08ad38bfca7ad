package com.dordevo.auto.runtime.model.action.item.needscreen

import android.accessibilityservice.AccessibilityService

import com.dordevo.auto.AccService
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.NeedScreenActionParams
import com.dordevo.auto.runtime.resource.Screen

/**
 * Restores automatic soft keyboard behaviour, undoing DisableSoftKeyboard.
 */
class EnableSoftKeyboard(params: NeedScreenActionParams) :
    NeedScreenAction<NeedScreenActionParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }

        val instance = AccService.instance
        // SHOW_MODE_AUTO lets the system decide when to show the keyboard. A null service or
        // controller gives a failure result, not an exception.
        val success =
            instance?.softKeyboardController?.setShowMode(AccessibilityService.SHOW_MODE_AUTO) == true
        return if (success) {
            Ship(value = true)
        } else {
            Ship(State.Failure("启用软键盘失败"))
        }
    }
}
