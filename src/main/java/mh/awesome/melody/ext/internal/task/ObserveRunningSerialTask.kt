/*
 * Collects the client's running serial task, forwarding each value to onRunningSerialTask, which
 * republishes it.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.MelodyClient
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TaskManagerImpl.observeRunningSerialTask() {
    MelodyClient.State.runningSerialTask.collectLatest { task ->
        onRunningSerialTask(task)
    }
}
