/*
 * Provides a preference category whose title is tinted with the primary color and which, on
 * detach, clears its manager reference and then removes every child.
 */
package mh.awesome.ui.permission.preference

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import mh.awesome.ui.permission.R

class MPreferenceCategory(context: Context) :
    PreferenceCategory(context) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        holder.findViewById(android.R.id.title).let { it as? TextView }?.let { title ->
            title.setTextColor(title.resources.getColor(R.color.colorPrimary, null))
        }
    }

    override fun onDetached() {
        super.onDetached()

        // with(MPreference) brings the companion extension into scope so it can be called on this
        // category.
        with(MPreference) { resetPreferenceManager(null) }

        removeAll()
    }
}
