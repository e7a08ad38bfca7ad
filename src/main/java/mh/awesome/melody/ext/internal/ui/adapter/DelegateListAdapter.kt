/*
 * Adapts a RecyclerView ListAdapter so that view-holder creation, binding and recycling are all
 * handed to the supplied Behavior. The ListAdapter base keeps the item list and diffs updates with
 * the given DiffUtil callback.
 */
package mh.awesome.melody.ext.internal.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding
import mh.awesome.melody.ext.ui.adapter.VH

class DelegateListAdapter<T, B : ViewBinding>(
    callback: DiffUtil.ItemCallback<T>,
    private val behavior: Behavior<T, B>,
) : ListAdapter<T, VH<B>>(callback) {
    override fun onBindViewHolder(holder: VH<B>, position: Int) {
        behavior.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): VH<B> {
        return behavior.onCreateViewHolder(parent, viewType)
    }

    override fun onViewRecycled(holder: VH<B>) {
        behavior.onViewRecycled(holder)
    }

    /**
     * Exposes the protected getItem to code outside the adapter.
     */
    fun getItemExternal(position: Int): T? {
        return getItem(position)
    }
}
