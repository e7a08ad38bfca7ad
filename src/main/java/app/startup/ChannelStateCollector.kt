/*
 * Reduces the task list to the first task's name, or null when the list is empty, and posts or
 * cancels the notification only when that name changes.
 */
package app.startup

import com.dordevo.call_center.utils.AsyncTaskRunner
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class ChannelStateCollector {
    suspend fun collect() {
        AsyncTaskRunner.asyncTaskFlow
            .map { tasks->tasks.firstOrNull()?.name }
            .distinctUntilChanged()
            .collectLatest(NotificationPoster()::post)
    }
}
