/*
 * Wraps one develop-log list row, keeping its view binding reachable from the holder.
 */
package app.callcenter.ui

import androidx.recyclerview.widget.RecyclerView
import com.dordevo.call_center.databinding.LayoutItemDevelopLogBinding

class DevelopLogViewHolder(val binding: LayoutItemDevelopLogBinding) :
    RecyclerView.ViewHolder(binding.root)
