/*
 * Lets a script show or hide a floating hint tied to its runtime id, under the key "floatingHint".
 * Both show and hide first require the overlay permission and fail when Screen reports state 2 for
 * this runtime. On either failure, show logs why and returns false, while hide returns false
 * without logging.
 */
package com.dordevo.auto.runtime.module.ui.floating

import android.provider.Settings
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.ui.floating.inter.JsFloatingHintModuleAction
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.util.ui.ScriptHintFloating

class FloatingHintModule(melodyRuntime: MelodyRuntime) :
    JsModule(KEY, melodyRuntime), JsFloatingHintModuleAction {

    companion object KEY : Key<FloatingHintModule>("floatingHint")

    override fun close() {
        super.close()
        /**
         * Dismisses after the base close, so this runtime's hint does not stay on screen once the
         * module closes.
         */
        ScriptHintFloating.dismiss(melodyRuntime.context.id)
    }

    override fun show(hint: String?): Boolean {
        if (!Settings.canDrawOverlays(AutoInitializer.INSTANCE)) {
            melodyRuntime.scriptLogRecorder.print("FloatingHint无法使用，未开启悬浮窗权限")
            return false
        }
        // 2: the screen resource is held by another runtime
        if (Screen.screenState(melodyRuntime.context.id) == 2) {
            // The message names Screen.screenHolderId, the runtime that currently holds the
            // screen.
            val str = String.format(
                "屏幕资源被运行环境 %s 占用",
                Screen.screenHolderId
            )
            melodyRuntime.scriptLogRecorder.print("FloatingHint.show执行失败，" + str)
            return false
        }
        ScriptHintFloating.show(melodyRuntime.context.id, melodyRuntime.context.scriptInfo, hint)
        return true
    }

    override fun hide(): Boolean {
        if (!Settings.canDrawOverlays(AutoInitializer.INSTANCE)) {
            return false
        }
        if (Screen.screenState(melodyRuntime.context.id) == 2) {
            return false
        }
        // Returns what dismiss reports, unlike show, which returns true once it reaches the show
        // call.
        return ScriptHintFloating.dismiss(melodyRuntime.context.id)
    }
}
