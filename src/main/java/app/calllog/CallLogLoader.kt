package app.calllog

import app.helpers.logInfo

import android.provider.CallLog
import app.AppController
import app.startup.UiUtils
import kotlinx.coroutines.delay
import mh.awesome.log.LsLog

/** 通话记录加载器 */
internal class CallLogLoader(
    private val repository: CallLogRepository
) {
    /** 加载 */
    suspend fun load() {
        try {
            val uri = CallLog.Calls.CONTENT_URI.buildUpon().apply {
                // The provider caps the result at 1000 rows; with "_id DESC" those are the newest.
                appendQueryParameter("limit", "1000")  //查询条数
            }.build()
            val contentResolver = AppController.application.contentResolver
            val cursor = contentResolver.query(uri, null, null, null, "_id DESC")
            cursor.use {
                // A null cursor or zero rows is logged with its reason, and nothing else happens.
                if (cursor == null || cursor.count == 0) {
                    LsLog.d("DeviceCallLog", "输出本地通话记录失败->${if (cursor == null) "cursor=NULL" else "count=0"}")
                    return
                }
                // parseCursor closes the cursor itself, so the cursor is not read after this.
                val datas = repository.parseCursor(cursor)
                val strTime = UiUtils.dateTimeFormat.format(System.currentTimeMillis())
                LsLog.d("DeviceCallLog", "$strTime 输出资源${datas.size}个 --->")
                if (datas.isNotEmpty()) {
                    LsLog.d("DeviceCallLog", datas.joinToString("", transform = { "$it\n----------------------------------------\n" }))
                    delay(500)
                }
            }
        } catch (e: Throwable) {
            // Any Throwable is logged here and not rethrown.
            logInfo("输出本地通话记录异常->", e.stackTraceToString(), LsLog, "DeviceCallLog")
        }
    }
}
