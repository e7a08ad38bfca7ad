/*
 * A click handler that hands the selected permission group to PermissionFragment through its
 * shared static field, then navigates there. The field is assigned before navigating so the value
 * is already in place when the destination starts.
 */
package app.callcenter.ui

import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import com.dordevo.call_center.fragment.MainFragment
import com.dordevo.call_center.utils.SelectedItemsStore
import com.ysz.cmi.enterprise.R
import mh.awesome.ui.permission.PermissionFragment

class ToPermissionClickAction(private val fragment: MainFragment) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        PermissionFragment.permissionGroup = SelectedItemsStore.permissionGroup
        fragment.navigateTo(ActionOnlyNavDirections(R.id.action_global_toPermission))
    }
}
