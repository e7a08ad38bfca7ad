package app.calllog

import android.database.Cursor
import android.provider.CallLog
import androidx.datastore.preferences.core.edit
import com.dordevo.call_center.network.data.CallLogLastUploadCache
import com.dordevo.call_center.network.data.CallRecord
import com.dordevo.call_center.utils.DataStoreProvider
import com.dordevo.call_center.utils.NumberEncryptor
import com.dordevo.call_center.utils.preferencesKey
import kotlinx.coroutines.flow.first
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil

/** 通话记录存储 仓库  */
class CallLogRepository {

    /** 加载最后一次上传的通话记录信息 */
    suspend fun loadLastUploadInfo(): CallLogLastUploadCache {
        val preferences = DataStoreProvider.defaultDataStore.data.first()
        // Throws IllegalStateException if nothing was saved yet, so callers must handle the
        // first-run case.
        val dataJson = checkNotNull(preferences[preferencesKey<String>("callLogLastUploadInfo")])
        val dataBean = GsonUtil.from(dataJson, CallLogLastUploadCache::class.java)
        LsLog.i("UploadCallLog", "最后一次上传的通话记录：$dataBean")
        return dataBean
    }

    /** 将Cursor的数据 解析（解析后关闭Cursor） */
    fun parseCursor(cursor: Cursor): ArrayList<CallRecord> {
        val datas = ArrayList<CallRecord>()
        // The cursor is closed even if parsing throws; the caller's cursor is unusable afterwards.
        cursor.use {
            if (cursor.count > 0) {
                val _id = cursor.getColumnIndex(CallLog.Calls._ID)
                val _number = cursor.getColumnIndex(CallLog.Calls.NUMBER)
                val _duration = cursor.getColumnIndex(CallLog.Calls.DURATION)
                val _date = cursor.getColumnIndex(CallLog.Calls.DATE)
                val _type = cursor.getColumnIndex(CallLog.Calls.TYPE)
                val _last_modified = cursor.getColumnIndex(CallLog.Calls.LAST_MODIFIED)
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(_id)
                    val number = cursor.getString(_number)
                    val type = cursor.getInt(_type)
                    val duration = cursor.getLong(_duration)
                    val date = cursor.getLong(_date)
                    val lastModified = cursor.getLong(_last_modified)
                    // The number must be non-null; one null row throws and no list is returned.
                    val encryptedNumber = NumberEncryptor.encrypt(number!!)
                    // Missed, rejected and the listed extra codes give 1; incoming or outgoing
                    // give 2 only when duration is positive, else 1; unlisted types give -1.
                    val status = when (type) {
                        CallLog.Calls.MISSED_TYPE, CallLog.Calls.REJECTED_TYPE, 10, 1002 -> 1
                        CallLog.Calls.INCOMING_TYPE, CallLog.Calls.OUTGOING_TYPE, 1000, 1001 ->
                            if (duration > 0) 2 else 1
                        6 -> 3
                        7 -> 5
                        4 -> 4//语音信箱
                        else -> -1
                    }
                    // Only the platform outgoing type sets isOut, not the other codes grouped with
                    // it above.
                    val isOut = type == CallLog.Calls.OUTGOING_TYPE
                    // Duration is in seconds, so 65 becomes 65000 ms; status 1 always gives 0.
                    val matchEndTime = if (status == 1) 0L else duration * 1000
                    datas.add(CallRecord(isOut, id, status, encryptedNumber, date, lastModified, matchEndTime))
                }
            }
        }
        return datas
    }

    companion object {

        /** 保存最后一次上传的通话记录信息 */
        suspend fun saveLastUploadInfo(
            number: Int,
            lastRecordId: Long?,
            lastRecordEncryptNumber: String?
        ) {
            val dataStore = DataStoreProvider.defaultDataStore
            // A null id is stored as 0 and a null number as an empty string.
            val dataBean = CallLogLastUploadCache(
                lastRecordId ?: 0,
                number,
                lastRecordEncryptNumber ?: ""
            )
            LsLog.i("UploadCallLog", "最后一次上传的通话记录：$dataBean")
            val dataJson = GsonUtil.toJson(dataBean)
            dataStore.edit {
                // This key must match the one read in loadLastUploadInfo.
                it[preferencesKey<String>("callLogLastUploadInfo")] = dataJson
            }
        }
    }
}
