/*
 * A suspending function object that runs the task it is given.
 */
package com.dordevo.call_center.utils

class CollectLambda : suspend (BaseTask) -> Unit {
    override suspend fun invoke(task: BaseTask) {
        task.run()
    }
}
