/*
 * Task list behaviour backed by a ListAdapter. It creates a DelegateListAdapter from the diff
 * callback and passes itself in, so the adapter and this behaviour refer to each other, and
 * getItem reads items back through that adapter.
 */
package mh.awesome.melody.ext.internal.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import mh.awesome.melody.ext.databinding.LayoutItemTaskBinding
import mh.awesome.melody.ext.internal.ui.data.TaskItem
import mh.awesome.melody.ext.ui.adapter.ItemOnClickListener
import mh.awesome.melody.ext.ui.adapter.VH

/**
 * 基于[ListAdapter]的任务列表视图实现
 * @param[T] 显示在页面的任务条目数据
 */
internal class DefaultTaskListBehavior<T : TaskItem<*>>(
    diffCallback: DiffUtil.ItemCallback<T>,
    onClickListener: ItemOnClickListener<T>? = null
) : AbstractTaskBehavior<T>(onClickListener) {
    private val _adapter = DelegateListAdapter(diffCallback, this)

    /**
     * The adapter is exposed with its ListAdapter type, so callers can submit lists to it
     * directly.
     */
    override val adapter: ListAdapter<T, VH<LayoutItemTaskBinding>>
        get() = _adapter

    override fun getItem(position: Int): T? {
        return _adapter.getItemExternal(position)
    }
}
