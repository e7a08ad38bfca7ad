package app.callcenter.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.startup.UiUtils
import com.dordevo.call_center.databinding.LayoutItemDevelopLogBinding

/**
 * The developer-log list: one row per cached entry, "time level/tag: message". period is the
 * android.util.Log priority the entry was logged at.
 */
class DevelopLogAdapter : ListAdapter<com.dordevo.call_center.utils.CacheEntry, DevelopLogViewHolder>(ItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevelopLogViewHolder =
        DevelopLogViewHolder(LayoutItemDevelopLogBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DevelopLogViewHolder, position: Int) {
        val entry = getItem(position)
        val level = when (entry.period) {
            2 -> "V"
            3 -> "D"
            4 -> "I"
            5 -> "W"
            6 -> "E"
            7 -> "A"
            else -> entry.period.toString()
        }
        holder.binding.root.text = "${UiUtils.formatDateTime(entry.time)} $level/${entry.tag}: ${entry.log}"
    }
}
