package app.callcenter.ui

import com.dordevo.call_center.MainActivity
import com.dordevo.call_center.fragment.MainFragment
import com.dordevo.call_center.utils.QrScanHelper
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class PermissionCheckCoroutine(
    private val fragment: MainFragment
) {

    suspend fun check() {
        // This throws if the fragment is detached or hosted by an activity other than
        // MainActivity.
        val activity = fragment.requireActivity() as MainActivity
        // 扫码
        val scanResult = QrScanHelper.scanQrCode(activity, activity.permissionRequester) ?: return
        // Handling runs in scanViewModel's scope, so it outlives this coroutine. The handler's
        // completion hook attaches to this new job.
        fragment.scanViewModel.viewModelScope.launch {
            with(QrCodeResultHandler(fragment, scanResult)) { handle() }
        }
    }
}
