/*
 * Submits each page of log entries to the main fragment's adapter. When autoScroll is on, it then
 * scrolls the log list back to the top.
 */
package app.callcenter.ui

import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.dordevo.call_center.database.user.entity.LogEntity
import com.dordevo.call_center.databinding.FragmentMainBinding
import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.delay

/**
 * 主界面分页数据收集器。
 *
 * 主要函数：collect。
 */
internal class MainPagingCollector(
    private val fragment: MainFragment,
    private val binding: FragmentMainBinding,
) {
    suspend fun collect(pagingData: PagingData<LogEntity>) {
        fragment.logAdapter.submitData(pagingData)
        if (fragment.autoScroll) {
            // The scroll is a separate coroutine, so collect does not wait for it. It starts only
            // while the fragment is resumed.
            fragment.lifecycleScope.launchWhenResumed {
                // Scrolling to position 0 begins 200 ms after the fragment is resumed.
                delay(200)
                binding.recyclerViewFragmentMainLog.smoothScrollToPosition(0)
            }
        }
    }
}
