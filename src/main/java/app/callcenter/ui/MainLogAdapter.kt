/*
 * Binds paged LogEntity rows to inflated item layouts. Paging hands pages to the adapter, and Diff
 * compares old and new lists. Rows are matched by id and then compared in full, so a changed entry
 * is rebound in place rather than removed and inserted.
 */
package app.callcenter.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.startup.UiUtils
import com.dordevo.call_center.database.user.entity.LogEntity
import com.dordevo.call_center.databinding.LayoutItemLogBinding

/**
 * The main screen's log list: rows of the user database's log table, newest first. A placeholder
 * row (not loaded yet) shows empty.
 */
class MainLogAdapter : PagingDataAdapter<LogEntity, MainLogAdapter.Holder>(Diff) {

    class Holder(val binding: LayoutItemLogBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutItemLogBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        /**
         * getItem gives null for a placeholder. Both texts are then set to empty, so a recycled
         * holder never keeps the previous row's time or content.
         */
        holder.binding.textViewItemLogTime.text = item?.let { UiUtils.formatDateTime(it.createTime) } ?: ""
        holder.binding.textViewItemLogContent.text = item?.content ?: ""
    }

    private object Diff : DiffUtil.ItemCallback<LogEntity>() {
        /**
         * Two entries are the same row when their ids match, even if their content differs.
         */
        override fun areItemsTheSame(oldItem: LogEntity, newItem: LogEntity) = oldItem.id == newItem.id

        /**
         * This uses LogEntity's equals; any difference rebinds the row.
         */
        override fun areContentsTheSame(oldItem: LogEntity, newItem: LogEntity) = oldItem == newItem
    }
}
