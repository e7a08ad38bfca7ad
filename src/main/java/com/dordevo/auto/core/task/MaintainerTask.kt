/*
 * Under the task lock, clears every pending phase and expiration message, then re-sends both for
 * each current task.
 */
package com.dordevo.auto.core.task

import kotlinx.coroutines.sync.withLock

//维护者:移除所有通知并再次发送
internal class MaintainerTask(private val impl: ScriptTaskCentreInternalImpl) {
    suspend fun run(){
        impl.taskLock.withLock {
            // Clearing first means no old message is left beside the re-sent one.
            impl.phaseHandler.removeCallbacksAndMessages(null)
            impl.expirationHandler.removeCallbacksAndMessages(null)
            impl.tasks.forEach {
                impl.sendExpirationMsgLocked(it)
                impl.sendPhaseMsgLocked(it)
            }
        }
    }
}
