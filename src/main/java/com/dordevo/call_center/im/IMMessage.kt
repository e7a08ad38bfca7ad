/*
 * Turns an SDK message into an IMMessage whose command is read from the custom element's JSON
 * payload and kept only when its signature verifies. Equality and hashCode cover all four fields.
 */
package com.dordevo.call_center.im

import com.tencent.imsdk.v2.V2TIMCustomElem
import com.tencent.imsdk.v2.V2TIMMessage
import kotlin.text.Charsets
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil
import org.json.JSONObject

class IMMessage(
    val id: String,
    val fromUserId: String,
    val time: Long,
    val command: IMCommandData?,
) {
    override fun toString(): String {
        return "IMMessage(id=$id, fromUserId=$fromUserId, time=$time, command=$command)"
    }

    companion object {
        fun parse(v2TIMMessage: V2TIMMessage?): IMMessage? {
            return v2TIMMessage?.run {
                // Only custom messages carry data; for any other message the command is null.
                val str = customElem?.data?.toString(Charsets.UTF_8)
                IMMessage(
                    msgID, userID ?: "", timestamp, if (str != null) {
                        try {
                            // The element's description is merged into the JSON as the description
                            // field before Gson maps it, so IMCommandData receives it along with
                            // the payload.
                            GsonUtil.from(JSONObject(str).apply {
                                put("description", customElem?.description ?: "")
                            }.toString(), IMCommandData::class.java).takeIf { it.verifySign() }
                        } catch (e: Exception) {
                            LsLog.w("解析消息指令数据异常->$str")
                            null
                        }
                    } else {
                        null
                    }
                )
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IMMessage) return false
        if (id != other.id) return false
        if (fromUserId != other.fromUserId) return false
        if (time != other.time) return false
        if (command != other.command) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + fromUserId.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + (command?.hashCode() ?: 0)
        return result
    }
}
