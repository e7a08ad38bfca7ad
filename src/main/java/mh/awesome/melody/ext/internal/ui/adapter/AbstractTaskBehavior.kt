/*
 * Binds task rows in a list: one layout is inflated per holder and filled from the item that
 * getItem returns for a position. Each bind sets or clears every text, icon, chip, listener and
 * color, so a recycled holder keeps nothing from its previous item. A null item shows a
 * placeholder title with blank fields. Clicks and context-menu entries come from the optional
 * listener.
 */
package mh.awesome.melody.ext.internal.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import mh.awesome.melody.ext.databinding.LayoutItemTaskBinding
import mh.awesome.melody.ext.internal.ui.data.TaskItem
import mh.awesome.melody.ext.ui.adapter.ItemOnClickListener
import mh.awesome.melody.ext.ui.adapter.VH

internal abstract class AbstractTaskBehavior<T : TaskItem<*>>(
    private val onClickListener: ItemOnClickListener<T>? = null
) : Behavior<T, LayoutItemTaskBinding> {
    override fun onBindViewHolder(holder: VH<LayoutItemTaskBinding>, position: Int) {
        val item = getItem(position)

        holder.binding.run {
            val resources = root.context.resources
            // A null item clears every listener and the background, as well as the texts.
            if (item == null) {
                textViewTitle.text = "未知任务"
                textViewDesc.text = ""
                textViewState.text = ""
                textViewState.setCompoundDrawables(null, null, null, null)
                textViewTime.text = ""
                chipPeriod.visibility = View.GONE
                chipBackground.visibility = View.GONE
                root.setOnClickListener(null)
                root.setOnCreateContextMenuListener(null)
                root.setBackgroundColor(0)
            } else {
                textViewTitle.text = item.title
                textViewDesc.text = item.desc
                textViewState.text = item.stateText
                chipPeriod.visibility = if (item.tagPeriodVisible) View.VISIBLE else View.GONE
                chipBackground.visibility = if (item.tagBackgroundVisible) View.VISIBLE else View.GONE
                // A null color puts back the default that the row's other texts keep, so a recycled
                // holder doesn't show the previous item's color.
                textViewState.setTextColor(item.stateTextColor?.let { resources.getColorStateList(it, null) } ?: textViewTime.textColors)
                // Bounds are set because setCompoundDrawables draws nothing without them; a null
                // stateIcon passes null through, which removes the old icon.
                item.stateIcon?.let { ResourcesCompat.getDrawable(resources, it, null) }?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }.let {
                    textViewState.setCompoundDrawables(it, null, null, null)
                }
                textViewTime.text = item.timeText

                val listener = onClickListener
                // With no listener the click handler is replaced by null.
                root.setOnClickListener(listener?.run { View.OnClickListener { onItemClick(item) } })

                val contextMenuList = onClickListener?.provideContextMenuItems(item)
                // A null or empty list removes the menu listener, so no empty menu opens on long
                // press.
                if (contextMenuList.isNullOrEmpty()) {
                    root.setOnCreateContextMenuListener(null)
                } else {
                    root.setOnCreateContextMenuListener { contextMenu, _, _ ->
                        contextMenuList.forEach {
                            // Each pair gives the entry title first and its click handler second,
                            // taken from the list built at bind time.
                            contextMenu.add(it.first).setOnMenuItemClickListener(it.second)
                        }
                    }
                }
                // A null bgColor falls back to 0, which is fully transparent.
                root.setBackgroundColor(item.bgColor?.let { resources.getColor(it, null) } ?: 0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH<LayoutItemTaskBinding> {
        return VH(
            LayoutItemTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onViewRecycled(holder: VH<LayoutItemTaskBinding>) {
        // Drops the menu listener, which holds the bound item's list.
        holder.binding.root.setOnCreateContextMenuListener(null)
    }
}
