package app.calllog

import android.content.Context
import android.provider.CallLog
import com.dordevo.call_center.network.data.CallRecord
import mh.awesome.log.LsLog

/**
 * 通话记录查询
 * @param context 上下文
 * @param afterId 大于该ID
 * @param limit 限制条数， null => 不限制
 */
class CallLogQuery(
    private val context: Context,
    private val afterId: Int,
    private val limit: Int?,
    private val repository: CallLogRepository

) {

    /** 查询通话记录 */
    suspend fun query(): List<CallRecord> {
        val uri = CallLog.Calls.CONTENT_URI.buildUpon().apply {
            // A null limit adds no parameter, so every row after afterId is returned.
            limit?.run { appendQueryParameter("limit", toString()) }
        }.build()
        // Only rows with _id above afterId, in ascending order, so the last record has the highest
        // id.
        val cursor = context.contentResolver.query(
            uri,
            null,
            """_id > $afterId""",
            null,
            "_id ASC"
        )
        // A null cursor gives an empty list rather than an error.
        return if (cursor != null) {
            cursor.use { repository.parseCursor(cursor) }
        } else {
            LsLog.i("UploadCallLog", "读取通话记录失败->cursor=NULL")
            emptyList()
        }
    }
}
