package app.scan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dordevo.call_center.utils.CacheEntry
import com.dordevo.call_center.utils.DevelopLogCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/** The developer-log screen: the entries that match searchKey (all when it is blank). */
data class DevelopLogUiState(val log: List<CacheEntry>, val searchKey: String?)

/**
 * The developer-log screen's model: the cached entries filtered by the search box's text (tag or
 * message contains it, ignoring case).
 */
class DevelopViewModel(cache: DevelopLogCache = DevelopLogCache.instance) : AppViewModel() {

    val searchKeyFlow = MutableStateFlow<String?>(null)

    val uiState: StateFlow<DevelopLogUiState> = combine(cache.logs, searchKeyFlow) { logs, key ->
        val filtered = if (key.isNullOrBlank()) logs else logs.filter {
            it.tag.contains(key, true) || it.log.contains(key, true)
        }
        DevelopLogUiState(filtered, key)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DevelopLogUiState(emptyList(), null))
}

/** Builds [DevelopViewModel] over the app's developer-log cache, whatever class is asked for. */
class DevelopViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DevelopViewModel() as T
}
