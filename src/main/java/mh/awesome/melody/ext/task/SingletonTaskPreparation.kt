/*
 * Before a task is added, removes the queued tasks of the same category that the new task's
 * singleton flags say it replaces. Fails if any of those removals fails.
 */
package mh.awesome.melody.ext.task

import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.util.containsFlag
import mh.awesome.melody.ext.task.data.Task
import mh.awesome.melody.ext.task.data.TaskExtras.Companion.category
import mh.awesome.melody.ext.task.data.TaskExtras.Companion.extras
import mh.awesome.util.MResult

class SingletonTaskPreparation(private val manager: TaskManager) : TaskAddPreparation {
    override suspend fun prepare(task: Task): MResult<Unit> {
        val isInGameSingleton =
            task.extras().effect.containsFlag(4)
        val isScriptSingleton =
            task.extras().effect.containsFlag(2)
        val isSceneSingleton =
            task.extras().effect.containsFlag(1)
        // If none of the three flags is set, the queue is left untouched.
        if (!isInGameSingleton && !isScriptSingleton && !isSceneSingleton) {
            return MResult.EmptySuccess
        }
        // Flag 4 matches every queued task in the same category. Flag 2 also requires the same
        // scene. Flag 1 also requires the same scene and the same authId. For example, effect 1
        // matches only tasks that share category, scene and authId.
        val singletonTask = manager.taskQueue.filter {
            task.category() == it.category() &&
                    (isInGameSingleton ||
                            (task.extras().scene == it.extras().scene
                                    && (isScriptSingleton ||
                                    (task.extras().authId == it.extras().authId && isSceneSingleton))))
        }
        val removeTaskResult =
            singletonTask.map {
                manager.removeTask(
                    it.id,
                    "任务被替换",
                    503
                )
            }.filter { it.isSuccess }
        // Counts successful removals against matches. Removals that succeeded are not undone when
        // another one fails.
        if (removeTaskResult.size < singletonTask.size) {
            return MResult.Failure("单例任务替换失败")
        }
        return MResult.EmptySuccess
    }
}
