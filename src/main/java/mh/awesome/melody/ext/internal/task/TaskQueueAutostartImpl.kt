/*
 * Runs a cancellable per-second countdown that, when the config is effective and its
 * interceptStart check passes, starts the task queue through MelodyClient. apply picks a delay for
 * a flag and launches a countdown. Each launch cancels the previous one and waits for it to end
 * first. Setting config re-checks any running countdown, and _countDownFlow publishes the source
 * and remaining seconds.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.MelodyClient
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import mh.awesome.melody.ext.task.TaskQueueAutoStart

class TaskQueueAutostartImpl : TaskQueueAutoStart {
    private var startTask: StartTask? = null
    private val scope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * The initial pair (Default, 0) means no countdown is running.
     */
    internal val _countDownFlow = MutableStateFlow<Pair<TaskQueueAutoStart.Source, Int>>(countDownHolder)

    override var config: TaskQueueAutoStart.Config = TaskQueueAutoStart.Config(false)
        set(value) {
            field = value
            applyConfigChanged()
        }

    override val countDownFlow: StateFlow<Pair<TaskQueueAutoStart.Source, Int>> = _countDownFlow

    private fun applyConfigChanged() {
        when {
            !config.isEffective -> startTask?.close()

            else -> startTask?.takeIf { it.isActive }?.let { task ->
                val delay = when (val source = task.source) {
                    is TaskQueueAutoStart.Source.Default -> config.defaultDelay
                    is TaskQueueAutoStart.Source.Flag -> config.flagDelay[source.value]
                }
                // A null delay means the new config has no delay for the running source, so the
                // countdown stops.
                if (delay == null || delay < 0) {
                    startTask?.close()
                } else if (delay < countDownFlow.value.second) {
                    launchStartTask(task.source, delay)
                }
            }
        }
    }

    fun apply(flag: Int) {
        if (!config.isEffective) return

        // A flag-specific delay wins over defaultDelay; if neither is set, nothing is launched.
        val v = config.flagDelay[flag]?.let {
            TaskQueueAutoStart.Source.Flag(flag) to it
        } ?: config.defaultDelay?.let {
            TaskQueueAutoStart.Source.Default to it
        }

        if (v != null) {
            launchStartTask(source = v.first, delay = v.second)
        }
    }

    fun cancel() {
        startTask?.close()
    }

    private fun launchStartTask(source: TaskQueueAutoStart.Source, delay: Int) {
        // The old job is kept before it is cancelled, so the new coroutine can join it.
        val previous = startTask?.job
        startTask?.close()
        if (delay < 0) return
        val job = scope.launch {
            // Let the replaced countdown finish resetting the flow before this one publishes.
            previous?.join()
            // Resets the flow to 0 on normal end, early return or cancellation alike.
            coroutineContext.job.invokeOnCompletion {
                _countDownFlow.value = source to 0
            }
            // Publishes the remaining seconds once per second, then starts the queue if still allowed.
            repeat(delay) { passed ->
                if (!config.isEffective) return@launch
                // With delay 3 this publishes 3, 2, 1, each followed by a one-second wait.
                _countDownFlow.value = source to delay - passed
                delay(1000L)
            }

            // Checked again because config may have changed during the wait.
            if (config.isEffective && config.interceptStart()) {
                MelodyClient.instance.startTaskQueue(5)
            }
        }

        startTask = StartTask(source, delay, job)
    }

    data class StartTask(
        val source: TaskQueueAutoStart.Source,
        val delay: Int,
        val job: Job,
    ) : Closeable {
        val isActive: Boolean
            get() = job.isActive


        /**
         * Cancelling the job fires the completion handler, which resets the countdown flow.
         */
        override fun close() {
            job.cancel()
        }
    }

    companion object {
        private val countDownHolder = TaskQueueAutoStart.Source.Default to 0
    }
}
