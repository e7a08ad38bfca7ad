/*
 * Builds the argument-free global navigation action to the permission fragment, which the other
 * direction holders reuse.
 */
package mh.awesome.ui.permission

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavGraphPermissionDirections private constructor() {
  companion object {
    public fun actionGlobalPermissionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_permissionFragment)
  }
}
