/*
 * Turns tasks and their run state into task list rows. convertData builds each row's description,
 * tag line, state label and background color. Rows are shown by the adapter inside a
 * DefaultTaskListBehavior, which is built from the file-level diff callback and the optional click
 * listener. filter returns true, so no task is dropped.
 */
package mh.awesome.melody.ext.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.model.ScriptTask
import mh.awesome.melody.ext.databinding.LayoutItemTaskBinding
import mh.awesome.melody.ext.internal.ui.adapter.DefaultTaskListBehavior
import mh.awesome.melody.ext.internal.ui.data.TaskItem
import mh.awesome.melody.ext.task.data.TaskExtras.Companion.extras
import mh.awesome.melody.ext.task.data.TaskWithState
import mh.awesome.melody.ext.utils.isPeriodTask

class DefaultTaskListAdapter(
    private val scriptInfoProvider: (ScriptTask) -> ScriptInfo?,
    listener: ItemOnClickListener<TaskItem<TaskWithState>>? = null
) : AbstractConvertListAdapter<TaskWithState, TaskItem<TaskWithState>, LayoutItemTaskBinding>() {
    
    private val behavior = DefaultTaskListBehavior(diffCallback, listener)
    
    override fun filter(data: TaskWithState): Boolean {
        return true
    }
    
    override suspend fun convertData(from: TaskWithState): TaskItem<TaskWithState> {
        val task = from.task
        val scriptData = task.scriptData
        // The description uses the first of these that exists: a non-blank realDesc from the task
        // extras, the name from scriptInfoProvider, then the script uid. A task without script
        // data gets a fixed unknown-task label instead.
        val desc = when {
            scriptData == null -> "未知任务"
            else -> task.extras().run { realDesc }?.takeIf { it.isNotBlank() }
                    ?: scriptInfoProvider(task)?.name ?: scriptData.scriptUid
        }
        val id = "ID: " + task.config.tag
        // Running, Ready and Blocked all use the running background; only Suspend uses its own
        // color. Blocked and Suspend share the same waiting label.
        val (stateDesc, stateBg) = when (from.state) {
            is TaskWithState.State.Running -> "运行中" to mh.awesome.melody.ext.R.color.task_state_running_bg
            is TaskWithState.State.Ready -> "已就绪" to mh.awesome.melody.ext.R.color.task_state_running_bg
            is TaskWithState.State.Blocked -> "等待中" to mh.awesome.melody.ext.R.color.task_state_running_bg
            is TaskWithState.State.Suspend -> "等待中" to mh.awesome.melody.ext.R.color.task_state_suspend_bg
        }
        return TaskItem(from, desc, id, stateDesc, bgColor = stateBg, tagPeriodVisible = task.config.isPeriodTask(), tagBackgroundVisible = task.config.parallel)
    }
    
    override val adapter get() = behavior.adapter
    
}

/**
 * Built once on first use. Rows are the same item when their task ids match, and their contents
 * are compared with equals on the whole TaskItem, so a changed state or description counts as a
 * content change.
 */
private val diffCallback: DiffUtil.ItemCallback<TaskItem<TaskWithState>> by lazy {
    object : DiffUtil.ItemCallback<TaskItem<TaskWithState>>() {
        override fun areItemsTheSame(
            oldItem: TaskItem<TaskWithState>,
            newItem: TaskItem<TaskWithState>
        ): Boolean {
            return oldItem.data.task.id == newItem.data.task.id
        }
        
        override fun areContentsTheSame(
            oldItem: TaskItem<TaskWithState>,
            newItem: TaskItem<TaskWithState>
        ): Boolean = oldItem == newItem
        
    }
}
