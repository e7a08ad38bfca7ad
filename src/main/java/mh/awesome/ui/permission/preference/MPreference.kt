/*
 * Defines a Preference base class that, once detached, clears its private preference-manager field
 * through reflection. The companion extension does that reset and is also used by the category
 * class in this package. The four constructors chain to the framework Preference constructors.
 */
package mh.awesome.ui.permission.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import mh.awesome.util.ReflectUtils

@Suppress("unused")
open class MPreference : Preference {
    override fun onDetached() {
        super.onDetached()

        resetPreferenceManager(null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : this(context, null)

    companion object {
        private const val managerFieldName = "mPreferenceManager"

        // Replaces the preference's private manager reference via reflection
        fun Preference.resetPreferenceManager(manager: PreferenceManager?) {
            // The field is looked up on the runtime class; when findField yields null the safe
            // call skips the assignment and nothing changes.
            ReflectUtils.findField(javaClass, managerFieldName)?.set(this, manager)
        }
    }
}
