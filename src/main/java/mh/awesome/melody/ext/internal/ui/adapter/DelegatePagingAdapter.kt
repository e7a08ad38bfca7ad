/*
 * Does the same forwarding to Behavior as the list version, but on top of PagingDataAdapter. Items
 * arrive as PagingData pages, so T must be non-null.
 */
package mh.awesome.melody.ext.internal.ui.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import mh.awesome.melody.ext.ui.adapter.VH

class DelegatePagingAdapter<T : Any, B : ViewBinding>(
    callback: DiffUtil.ItemCallback<T>,
    private val behavior: Behavior<T, B>,
) : PagingDataAdapter<T, VH<B>>(callback) {

    override fun onBindViewHolder(holder: VH<B>, position: Int) {
        behavior.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH<B> {
        return behavior.onCreateViewHolder(parent, viewType)
    }

    override fun onViewRecycled(holder: VH<B>) {
        behavior.onViewRecycled(holder)
    }

    /**
     * getItem returns null for a placeholder slot that has not loaded yet, hence T?. Calling it
     * can also prompt loading of nearby pages.
     */
    fun getItemExternal(position: Int): T? {
        return getItem(position)
    }
}
