/*
 * Works out whether each permission in PermissionFragment.permissionGroup is granted and publishes
 * the result as a map from permission name to a granted flag. updatePermissionsState runs the
 * check on a background dispatcher and replaces the whole map. Collectors see an empty map until
 * the first run finishes.
 */
package mh.awesome.ui.permission

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import mh.awesome.permission.PermissionChecker
import mh.awesome.permission.PermissionRequester
import mh.awesome.permission.SpecialPermission

class PermissionFragmentViewModel(application: Application) :
  AndroidViewModel(application) {

  private val permissionChecker: PermissionChecker = PermissionRequester.createChecker(application)

  /**
   * Background running counts as granted only when both special permissions pass.
   */
  private fun checkBackgroundRunning(): Boolean =
    permissionChecker.checkSingle(SpecialPermission.AUTO_START) &&
      permissionChecker.checkSingle(SpecialPermission.IGNORE_BATTERY_OPTIMIZATION)

  private val allPermissions = PermissionFragment.permissionGroup.flatMap {
    it.second
  }.toTypedArray()

  private val _permissionState = MutableStateFlow<Map<String, Boolean>>(emptyMap())

  val permissionState: StateFlow<Map<String, Boolean>> = _permissionState

  fun updatePermissionsState() {
    viewModelScope.launch(Dispatchers.Default) {
      val notGranted = permissionChecker.check(*allPermissions)
      _permissionState.value = allPermissions.associateWith {
        // This entry is judged by the two special checks instead of the bulk check's not-granted
        // result.
        if (it == "ui.permission.BACKGROUND_RUNNING") {
          checkBackgroundRunning()
        } else {
          !notGranted.contains(it)
        }
      }
    }
  }
}
