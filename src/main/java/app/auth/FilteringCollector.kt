/*
 * Wraps a downstream collector, and mode decides what is forwarded. In mode 0 it passes on only
 * null or strings equal to the RetryState filter's value. In any other mode it reads a JSON string
 * from Preferences, parses it into CacheEntry items, sorts them with MultiKeyComparator(0) and
 * emits the list.
 */
package app.auth

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dordevo.call_center.utils.CacheEntry
import com.dordevo.call_center.utils.MultiKeyComparator
import kotlinx.coroutines.flow.FlowCollector
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil

/**
 * mode 为 0 时只转发 null 或与 RetryState.value 相同的字符串；
 * 否则从偏好设置读取开发者模式日志缓存，排序后转发
 */
class FilteringCollector(
    private val downstream: FlowCollector<Any?>,
    private val filter: Any?,
    private val mode: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (mode == 0) {
            // In mode 0 a non-String value throws here, and filter must be a RetryState.
            val str = value as String?
            if (str == null || str == (filter as RetryState).value) {
                downstream.emit(value)
            }
        } else {
            val prefs = value as Preferences
            // A parse or sort exception is logged and replaced by an empty list, so once the cast
            // above succeeds a list is always emitted.
            val entries = kotlin.runCatching {
                val str: String = prefs[stringPreferencesKey("cache_develop_log")] ?: ""
                GsonUtil.jsonToList(str, CacheEntry::class.java)
                    .sortedWith(MultiKeyComparator(0))
            }.onFailure {
                LsLog.i("LoginUserInfo", "读取开发者模式日志缓存异常：" + it.stackTraceToString())
            }.getOrElse { ArrayList() }
            downstream.emit(entries)
        }
    }

}
