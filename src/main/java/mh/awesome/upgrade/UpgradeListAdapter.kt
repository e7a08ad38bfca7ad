/*
 * Builds each row from a wrapped ListAdapter and locks the rows of forced upgrades. The
 * ArrayAdapter base supplies items and count.
 */
package mh.awesome.upgrade

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListAdapter

class UpgradeListAdapter(
    activity: Activity,
    items: Array<String>,
    private val adapter: ListAdapter,
    private val list: List<AppUpgradeInfo>,
    resource: Int
) : ArrayAdapter<CharSequence>(activity, resource, android.R.id.text1, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is not passed on, so each call builds a fresh view. list must be at least as
        // long as items, or indexing throws.
        return adapter.getView(position, null, parent)
            .apply {
                if (list[position].isForceUpgrade) {
                    // Disabling the row and clearing its listener keeps a forced row from being
                    // toggled.
                    isEnabled = false
                    setOnClickListener(null)
                }
            }
    }
}
