/*
 * Any message delivered to this handler makes runtimeManager destroy msg.what with a
 * TaskExecuteTimeout result.
 */
package com.dordevo.auto.core.task

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.model.ScriptResult

internal class WorkTimeHandler(looper: Looper) :
    Handler(looper) {
    override fun handleMessage(msg: Message) {
        runtimeManager.destroy(msg.what, ScriptResult.TaskExecuteTimeout)
    }
}
