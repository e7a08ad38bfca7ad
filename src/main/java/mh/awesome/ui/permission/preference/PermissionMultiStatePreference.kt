/*
 * Shows a permission row whose status icon follows a string state drawn from a set of allowed
 * keys. bindStateEnumIcon stores those keys with their drawable ids and asks for a redraw, while
 * setState updates curState and redraws only when the value actually changes. Each bind calls
 * syncIconView, which resolves the drawable for curState inside PermissionInitializer.defaultScope
 * and then sets it on the image view on Dispatchers.Main.
 */
package mh.awesome.ui.permission.preference

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mh.awesome.ui.permission.PermissionInitializer
import mh.awesome.ui.permission.R
import mh.awesome.ui.permission.util.getResource

@Suppress("MemberVisibilityCanBePrivate")
class PermissionMultiStatePreference : MPreference {
    // Set of enums
    val stateEnum get() = stateEnumSet.toSet()

    // Current value of the property
    var curState: String? = null
        private set
    private var mStateSet = false

    // Icon
    private val stateIconRes = mutableMapOf<String, Int>()
    private val stateEnumSet = mutableSetOf<String>()

    @MainThread
    fun bindStateEnumIcon(stateIcons: Map<String, Int>) {
        // The map keys replace the allowed states, so an empty map leaves no states and no icons.
        setStateEnum(stateIcons.keys)
        stateIconRes.clear()
        stateIconRes.putAll(stateIcons)
        notifyChanged()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initLayout()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    @SuppressLint("RestrictedApi")
    private fun initLayout() {
        // Every constructor reaches this through the four-argument one, so all instances use the
        // permission item layout.
        layoutResource = R.layout.layout_item_permission
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val view = holder.itemView

        syncIconView(view)
    }

    private fun syncIconView(view: View) {
        view.findViewById<ImageView?>(R.id.image_layout_permission_status)?.let { statusView ->
            // Load the icon in the background scope, then apply it on the main thread
            PermissionInitializer.defaultScope.launch {
                // A null curState or a state without an icon id yields a null drawable, which
                // clears the image.
                val drawable = stateIconRes[curState]?.let { iconId ->
                    ResourcesCompat.getDrawable(
                        getResource(),
                        iconId,
                        null
                    )?.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    }
                }
                withContext(Dispatchers.Main) {
                    statusView.setImageDrawable(drawable)
                }
            }
        }
    }

    @MainThread
    fun setState(state: String) {
        // Null-safe equals: while curState is still null, any state compares unequal, so the first
        // setState call always counts as a change.
        val needChanged = !curState.equals(state)
        if (needChanged || !mStateSet) {
            curState = state

            // mStateSet marks whether a state has been set.
            mStateSet = true

            if (needChanged) {
                // Dependents are re-evaluated before notifyChanged triggers the rebind that
                // reloads the icon.
                notifyDependencyChange(shouldDisableDependents())

                notifyChanged()
            }
        }
    }

    @MainThread
    fun setStateEnum(enum: Set<String>) {
        stateEnumSet.clear()

        stateEnumSet += enum
    }
}
