/*
 * Keeps the loading dialog state in LiveData, where show and hide each post a fresh
 * LoadingDialogState; launchWithLoading wraps a coroutine with that pair. Because postValue is
 * used, these methods can be called from any thread, and only the last value posted before the
 * main thread runs is delivered.
 */
package app.startup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dordevo.call_center.utils.KeyboardWatcher
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ui.LoadingDialogState

class LoadingViewModel : ViewModel() {

    val sharedState = KeyboardWatcher.keyboardVisibility

    // 初始化为空状态
    val loadingState = MutableLiveData(LoadingDialogState())

    /**
     * Same object as loadingState, not a read-only copy.
     */
    val state = loadingState

    /**
     * 启动协程执行操作，自动显示/隐藏加载状态
     */
    fun launchWithLoading(
        loadingText: String,
        cancelable: Boolean,
        action: suspend () -> Unit
    ) {
        // invokeOnCompletion hides the dialog even when the action throws or the job is cancelled,
        // so on normal completion hide is posted twice.
        viewModelScope.launch {
            showLoading(loadingText, cancelable)
            action()
            hideLoading()
        }.invokeOnCompletion { hideLoading() }
    }

    fun showLoading(
        text: String,
        cancelable: Boolean
    ) = loadingState.postValue(
        LoadingDialogState(
            text = text,
            isShow = true,
            cancelable = cancelable
        )
    )

    fun hideLoading() = loadingState.postValue(LoadingDialogState())

    fun dismissLoading() = hideLoading()

    /** The main screen's script prompt, null when the script is ready. */
    val uiState = com.dordevo.call_center.utils.scriptState.map { it.hint }
}
