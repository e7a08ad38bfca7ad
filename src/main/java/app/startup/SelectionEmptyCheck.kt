/*
 * Returns true when none of the store's currently selected items appear among all of the store's
 * items.
 */
package app.startup

import com.dordevo.call_center.utils.SelectedItemsStore

class SelectionEmptyCheck() {
    suspend fun check(items: List<*>): Boolean {
        val state = SelectedItemsStore.mutableSelection
        return state.value.intersect(SelectedItemsStore.allItems.toSet()).isEmpty()
    }
}
