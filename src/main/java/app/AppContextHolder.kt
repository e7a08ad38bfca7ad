package app

import android.content.Context
import androidx.navigation.ActionOnlyNavDirections
import com.dordevo.call_center.AppInitializer
import com.dordevo.call_center.utils.SelectedItemsStore
import com.ysz.cmi.enterprise.R
import mh.awesome.ui.permission.PermissionFragment
import ui.BaseFragment

/**
 * The application context for code that has none of its own.
 */
object AppContextHolder {
    fun context(): Context = AppInitializer.application

    fun getContext(): Context = context()

    /** Required permissions are missing: the launch screen hands over to the permission screen. */
    fun handlePermissionLack(fragment: BaseFragment<*>) {
        // The screen lists the app's group, as from the sidebar (ToPermissionClickAction).
        PermissionFragment.permissionGroup = SelectedItemsStore.permissionGroup
        fragment.navigateTo(ActionOnlyNavDirections(R.id.action_global_toPermission))
    }
}
