package app.scan

import androidx.lifecycle.viewModelScope
import app.startup.LoadingViewModel
import app.startup.UiUtils
import com.dordevo.auto.LaunchResult
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.call_center.utils.AsyncTaskRunner
import com.dordevo.call_center.utils.ReadyState
import com.dordevo.call_center.utils.ScriptUnavailableState
import com.ysz.cmi.enterprise.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import mh.awesome.log.LsLog

/**
 * The confirm-run screen's model: the call-centre script's cover, name and description, whether
 * it runs, and starting or stopping it through the script runtime. Loading shows through the
 * activity's [LoadingViewModel].
 */
class ScriptShareViewModel(private val loadingViewModel: LoadingViewModel) : AppViewModel() {

    /** The button text and hint follow the script state. */
    val sharedState: StateFlow<ConfirmSunScriptUiState> = AsyncTaskRunner.state.map {
        when (it) {
            is ReadyState -> ConfirmSunScriptUiState(
                true,
                UiUtils.getAppString(R.string.fragment_confirm_run_stop_script),
                UiUtils.getAppString(R.string.fragment_confirm_run_running_hint)
            )
            ScriptUnavailableState -> ConfirmSunScriptUiState(
                false,
                UiUtils.getAppString(R.string.fragment_confirm_run_start_script),
                UiUtils.getAppString(R.string.fragment_confirm_run_unavailable_hint)
            )
            else -> ConfirmSunScriptUiState()
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ConfirmSunScriptUiState())

    private val info = MutableStateFlow<ScriptInfo?>(null)

    /** The installed script's info; null until read, or when the runtime or script is missing. */
    val scriptInfo: StateFlow<ScriptInfo?> = info.asStateFlow()

    init {
        viewModelScope.launch {
            info.value = runCatching {
                MelodyClient.instance.scriptRepo.getInstalledScript(SCRIPT_UID)?.scriptInfo
            }.onFailure { LsLog.w("读取脚本信息失败->${it.localizedMessage}") }.getOrNull()
        }
    }

    fun start() {
        loadingViewModel.launchWithLoading("启动中…", false) {
            val result = runCatching { MelodyClient.instance.launchScript(SCRIPT_UID) }
            val failure = result.exceptionOrNull()?.localizedMessage
                ?: (result.getOrNull() as? LaunchResult.Failure)?.loadError?.toString()
            if (failure != null) {
                LsLog.w("脚本启动失败->$failure")
                UiUtils.showToast("脚本启动失败：$failure")
            }
        }
    }

    fun stop() {
        loadingViewModel.launchWithLoading("停止中…", false) {
            MelodyClient.State.scriptExports.value.values.forEach { it.close() }
        }
    }

    companion object {
        /** The call-centre's permanent script. */
        const val SCRIPT_UID = "com.dordevo.common.permanent"
    }
}
