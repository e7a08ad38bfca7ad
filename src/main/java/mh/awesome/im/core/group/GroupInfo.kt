/*
 * Models a chat group as an immutable value converted to and from the IM SDK's V2TIMGroupInfo.
 * create maps an SDK object in and translates the group type string to the Type enum.
 * toTimeGroupInfo maps back but carries fewer fields. Partial updates arrive as a Bundle keyed by
 * the companion constants, and onInfoChanged applies them through copy.
 */
package mh.awesome.im.core.group

import android.os.Bundle

import com.tencent.imsdk.v2.V2TIMGroupInfo

data class GroupInfo(
    val id: String,
    val name: String = "",
    val type: Type = Type.Unknown,
    val avatarUrl: String? = null,
    val introduction: String? = null,
    val notification: String? = null,
    val owner: String = "",
    val memberCount: Int = 0,
    val joinTime: Long = 0,
) {
    companion object {
        const val KEY_UPDATE_NAME = "name"
        const val KEY_UPDATE_AVATAR_URL = "avatar"
        const val KEY_UPDATE_INTRODUCTION = "introduction"
        const val KEY_UPDATE_NOTIFICATION = "notification"
        const val KEY_UPDATE_OWNER = "owner"

        fun create(timObject: V2TIMGroupInfo): GroupInfo {
            return GroupInfo(
                id = timObject.groupID,
                name = timObject.groupName,
                type = matchType(timObject.groupType),
                avatarUrl = timObject.faceUrl,
                introduction = timObject.introduction,
                notification = timObject.notification,
                owner = timObject.owner,
                memberCount = timObject.memberCount,
                joinTime = timObject.joinTime,
            )
        }

        /**
         * The match is exact and case-sensitive, so "work" or an empty string falls back to
         * Unknown.
         */
        private fun matchType(value: String): Type {
            return when (value) {
                "Work" -> Type.Work
                "Meeting" -> Type.Meeting
                "Public" -> Type.Public
                else -> Type.Unknown
            }
        }
    }

    enum class Type {
        Unknown,
        Work,
        Public,
        Meeting,
    }

    /**
     * owner, memberCount and joinTime are not written back. The type is written as the enum name,
     * so Unknown is sent as "Unknown", which matchType also reads back as Unknown.
     */
    internal fun toTimeGroupInfo(): V2TIMGroupInfo {
        return V2TIMGroupInfo().also {
            it.groupID = id
            it.groupName = name
            it.groupType = type.toString()
            it.faceUrl = avatarUrl
            it.introduction = introduction
            it.notification = notification
        }
    }

    /**
     * A key missing from the bundle, or explicitly mapped to null, keeps the current value, so
     * these updates cannot clear a nullable field. For example, a bundle holding only "name" set
     * to "Team" returns a copy renamed Team with every other field unchanged.
     */
    fun onInfoChanged(updateBundle: Bundle): GroupInfo {
        return copy(
            name = updateBundle.getString(KEY_UPDATE_NAME, name),
            avatarUrl = updateBundle.getString(KEY_UPDATE_AVATAR_URL, avatarUrl),
            introduction = updateBundle.getString(KEY_UPDATE_INTRODUCTION, introduction),
            notification = updateBundle.getString(KEY_UPDATE_NOTIFICATION, notification),
            owner = updateBundle.getString(KEY_UPDATE_OWNER, owner),
        )
    }
}
