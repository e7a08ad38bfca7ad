/*
 * Supplies the permission fragment's argument-free navigation actions: a direct move to the
 * background permission screen, and the global permission action reused from the graph holder.
 */
package mh.awesome.ui.permission

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class PermissionFragmentDirections private constructor() {
  companion object {
    public fun actionPermissionFragmentToBackgroundPermissionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_permissionFragment_to_backgroundPermissionFragment)

    public fun actionGlobalPermissionFragment(): NavDirections =
        NavGraphPermissionDirections.actionGlobalPermissionFragment()
  }
}
