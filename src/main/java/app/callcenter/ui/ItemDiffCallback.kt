/*
 * Tells DiffUtil how to compare cache entries; both checks use equals, so an entry with any
 * changed field counts as removed and reinserted.
 */
package app.callcenter.ui

import androidx.recyclerview.widget.DiffUtil
import com.dordevo.call_center.utils.CacheEntry

class ItemDiffCallback : DiffUtil.ItemCallback<CacheEntry>() {
    override fun areItemsTheSame(oldItem: CacheEntry, newItem: CacheEntry): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: CacheEntry, newItem: CacheEntry): Boolean {
        return oldItem == newItem
    }
}
