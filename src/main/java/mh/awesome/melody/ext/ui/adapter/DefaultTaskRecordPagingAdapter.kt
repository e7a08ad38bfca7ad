/*
 * Shows finished task records in a paged list. Each record passes through the inherited
 * filter-then-convert flow. convertData builds its description, tag line, result message, result
 * icon and end time text. The pages go to the adapter held by a DefaultTaskRecordBehavior.
 */
package mh.awesome.melody.ext.ui.adapter

import androidx.annotation.DrawableRes
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.model.ScriptTaskRecord
import com.dordevo.auto.util.containsFlag
import mh.awesome.melody.ext.R
import mh.awesome.melody.ext.databinding.LayoutItemTaskBinding
import mh.awesome.melody.ext.internal.KtxInternal
import mh.awesome.melody.ext.internal.ui.adapter.DefaultTaskRecordBehavior
import mh.awesome.melody.ext.internal.ui.data.TaskItem
import mh.awesome.melody.ext.task.data.TaskCode
import mh.awesome.melody.ext.task.data.TaskExtras.Companion.extras
import mh.awesome.melody.ext.utils.isPeriodTask
import mh.awesome.melody.ext.utils.realCode
import mh.awesome.melody.ext.utils.realShowMessage

class DefaultTaskRecordPagingAdapter(
    private val scriptInfoProvider: (ScriptTaskRecord) -> ScriptInfo?,
    listener: ItemOnClickListener<TaskItem<ScriptTaskRecord>>? = null
) : AbstractConvertPagingAdapter<ScriptTaskRecord, TaskItem<ScriptTaskRecord>, LayoutItemTaskBinding>() {
    
    private val behavior = DefaultTaskRecordBehavior(diffCallback, listener)
    
    /**
     * Picks an icon from TaskCode's display mode for the real code: mode 0 gives no icon, 1 the
     * hint icon, and any other mode the alert icon.
     */
    @DrawableRes
    private fun ScriptTaskRecord.getResultCodeIcon(): Int? {
        val realCode = realCode()
        return TaskCode.getDisplayMode(realCode).run {
            when (this) {
                0 -> null
                1 -> R.drawable.icon_script_task_hint
                else -> R.drawable.icon_script_task_alert
            }
        }
    }
    
    override suspend fun convertData(from: ScriptTaskRecord): TaskItem<ScriptTaskRecord> {
        val taskHistory = from.scriptTask
        val scriptData = taskHistory.scriptData
        val desc = when {
            // Uses the same fallback chain as the task list, except that scriptInfoProvider
            // receives the whole record rather than the task.
            scriptData == null -> "未知任务"
            else -> taskHistory.extras().run { realDesc }?.takeIf { it.isNotBlank() }
                    ?: scriptInfoProvider(from)?.name ?: scriptData.scriptUid
        }
        val id = "ID: " + taskHistory.config.tag
        // Shows at most the first 100 characters of the message. If that text is blank, it shows a
        // success label when the real code is 0 and a failure label for any other code.
        val state = from.realShowMessage().take(100).takeIf { it.isNotBlank() }
            ?: if (from.realCode() == 0) "执行成功" else "任务失败"
        val resultCodeIcon = from.getResultCodeIcon()
        // toSmoothDateTime is an extension declared in KtxInternal, so it is only callable inside
        // this with block.
        val endTime = with(KtxInternal) { from.endTime.toSmoothDateTime() }
        return TaskItem(
            from,
            desc,
            id,
            state,
            stateIcon = resultCodeIcon,
            timeText = endTime,
            tagPeriodVisible = taskHistory.config.isPeriodTask(),
            tagBackgroundVisible = taskHistory.config.parallel
        )
    }
    
    /**
     * A record is also dropped before conversion whenever TaskCode marks its real code as hidden,
     * whatever its flags.
     */
    override fun filter(data: ScriptTaskRecord): Boolean {
        // Records whose effect has flag 4096 are hidden when they ended with code -21
        return !TaskCode.isHideCode(data.realCode())
                && (!data.scriptTask.extras().effect.containsFlag(4096)
                || data.realCode() != -21)
    }
    
    override fun getAdapter() = behavior.adapter
    
}

/**
 * Records match by their script task's id, so two records of the same task count as the same item.
 */
private val diffCallback: DiffUtil.ItemCallback<TaskItem<ScriptTaskRecord>> by lazy {
    object : DiffUtil.ItemCallback<TaskItem<ScriptTaskRecord>>() {
        override fun areItemsTheSame(
            oldItem: TaskItem<ScriptTaskRecord>,
            newItem: TaskItem<ScriptTaskRecord>
        ): Boolean {
            return oldItem.data.scriptTask.id == newItem.data.scriptTask.id
        }
        
        override fun areContentsTheSame(
            oldItem: TaskItem<ScriptTaskRecord>,
            newItem: TaskItem<ScriptTaskRecord>
        ): Boolean = oldItem == newItem
        
    }
}
