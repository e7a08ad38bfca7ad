/*
 * Function object that reads the manager's listeners list anew each time it is invoked.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.ScriptTaskEventListener

internal class ListenersProvider(
    private val taskManager: TaskManagerImpl
) : () -> List<ScriptTaskEventListener> {

    override fun invoke(): List<ScriptTaskEventListener> {
        return taskManager.listeners
    }
}
