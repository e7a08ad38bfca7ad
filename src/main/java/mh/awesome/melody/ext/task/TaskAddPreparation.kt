/*
 * A step run on a task before it is added, reporting success or failure.
 */
package mh.awesome.melody.ext.task

import mh.awesome.melody.ext.task.data.Task
import mh.awesome.util.MResult

interface TaskAddPreparation {
    suspend fun prepare(task: Task): MResult<Unit>
}
