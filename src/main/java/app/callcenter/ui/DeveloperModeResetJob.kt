/*
 * Waits 500 ms, then zeroes the fragment's developer-mode counter and logs it; cancellation during
 * the delay leaves the counter untouched.
 */
package app.callcenter.ui

import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.delay
import mh.awesome.log.LsLog

/**
 * 开发者模式重置任务
 *
 * 500ms 后重置开发者模式计数
 */
internal class DeveloperModeResetJob(
    private val fragment: MainFragment
) {
    suspend fun reset() {
        delay(500)
        fragment.counter = 0
        LsLog.d("清空开发者模式计数")
    }
}
