/*
 * Places params.content on the clipboard and reports success, or reports a failure when the
 * clipboard service is unavailable.
 */
package com.dordevo.auto.runtime.model.action

import android.content.ClipData
import android.content.ClipboardManager
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.params.ClipboardContentParams

/**
 * Puts params.content on the clipboard as plain text; to be run on the main thread.
 */
class ClipboardContentAction(params: ClipboardContentParams) :
    Action<ClipboardContentParams, Ship<Boolean>>(params) {
    override fun perform(): Ship<Boolean> {
        val clipboardManager = AutoInitializer.INSTANCE.getSystemService(ClipboardManager::class.java)
            ?: return Ship(State.Failure("获取粘贴板服务失败"))
        // The clip label is fixed to "text", and the new clip replaces whatever was on the
        // clipboard.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", params.content))
        return Ship(value = true)
    }
}
