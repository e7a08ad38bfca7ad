/*
 * Paged task list behaviour backed by a DelegatePagingAdapter built from the diff callback and
 * this behaviour. getItem reads through that adapter, and a null result is shown by the base
 * binding as an unknown task.
 */
package mh.awesome.melody.ext.internal.ui.adapter

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import mh.awesome.melody.ext.databinding.LayoutItemTaskBinding
import mh.awesome.melody.ext.internal.ui.data.TaskItem
import mh.awesome.melody.ext.ui.adapter.ItemOnClickListener
import mh.awesome.melody.ext.ui.adapter.VH

/**
 * 基于[PagingDataAdapter]的分页任务列表视图实现
 * @param[T] 显示在页面的任务条目数据
 */
internal class DefaultTaskRecordBehavior<T : TaskItem<*>>(
    diffCallback: DiffUtil.ItemCallback<T>,
    onClickListener: ItemOnClickListener<T>? = null
) : AbstractTaskBehavior<T>(onClickListener) {

    private val _adapter = DelegatePagingAdapter(diffCallback, this)

    /**
     * The adapter is exposed as a PagingDataAdapter, so callers can submit paging data to it.
     */
    override val adapter: PagingDataAdapter<T, VH<LayoutItemTaskBinding>>
        get() = _adapter

    override fun getItem(position: Int): T? {
        return _adapter.getItemExternal(position)
    }
}
