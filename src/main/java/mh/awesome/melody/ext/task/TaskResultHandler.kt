/*
 * Defines a worker-thread hook that receives a finished ScriptTask with its code, message,
 * optional extras and start and end times, and returns a Boolean.
 */
package mh.awesome.melody.ext.task

import androidx.annotation.WorkerThread
import com.dordevo.auto.model.ScriptTask

interface TaskResultHandler {
    @WorkerThread
    fun handle(scriptTask: ScriptTask, code: Int, message: String, extras: String?, startTime: Long, endTime: Long): Boolean
}
