/*
 * Supplies the global navigation action to the permission fragment by delegating to the
 * graph-level holder.
 */
package mh.awesome.ui.permission

import androidx.navigation.NavDirections

class BackgroundPermissionFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalPermissionFragment(): NavDirections =
        NavGraphPermissionDirections.actionGlobalPermissionFragment()
  }
}
