/*
 * Optional callbacks for a list item: a click handler and context menu entries, which do nothing
 * and are empty by default.
 */
package mh.awesome.melody.ext.ui.adapter

import android.view.MenuItem

interface ItemOnClickListener<T> {
    
    fun onItemClick(item: T) {}
    
    fun provideContextMenuItems(item: T): List<Pair<String, MenuItem.OnMenuItemClickListener>> = emptyList()
    
}
