/*
 * Declares suspending group operations, each returning an MResult: listing and editing groups;
 * reading, editing and removing members; handling join applications; and joining, quitting,
 * dismissing and creating groups. Registering and removing GroupListener callbacks are plain,
 * non-suspending calls.
 */
package mh.awesome.im.core.group

import mh.awesome.util.MResult

interface GroupManager {

    suspend fun getJoinedGroups():MResult<List<GroupInfo>>
    suspend fun getGroupInfo(groupId:String):MResult<GroupInfo>
    suspend fun setGroupInfo(group: GroupInfo): MResult<Unit>

    /**
     * The member filter defaults to GroupMember.FILTER_ALL, and nextSeq defaults to 0. The result
     * pairs a Long with the member list.
     */
    suspend fun getGroupMembers(groupId: String, nextSeq: Long = 0, filter: Int = GroupMember.FILTER_ALL):
            MResult<Pair<Long,List<GroupMember>>>

    suspend fun getGroupMemberDetails(groupId: String, memberIds: List<String>): MResult<List<GroupMember.Detail>>

    suspend fun setGroupMemberDetail(groupId: String, detail: GroupMember.Detail): MResult<Unit>

    suspend fun kickMembers(groupId: String, memberIds: List<String>, reason: String? = null): MResult<Unit>

    suspend fun getGroupApplications():MResult<List<GroupApplication>>
    suspend fun setGroupApplicationRead():MResult<Unit>
    suspend fun replyGroupApplication(
        application: GroupApplication, isAccept: Boolean, reason: String?
    ): MResult<Unit>

    suspend fun joinGroup(groupId: String): MResult<Unit>

    suspend fun quitGroup(groupId: String): MResult<Unit>

    suspend fun dismissGroup(groupId: String): MResult<Unit>

    /**
     * invitedMemberIds has no default and comes after the optional parameters, so a caller who
     * skips any of them must pass it by name. On success the result carries a String.
     */
    suspend fun createGroup(
        type: GroupInfo.Type,
        groupName: String,
        groupId: String? = null,
        avatarUrl: String? = null,
        introduction: String? = null,
        notification: String? = null,
        invitedMemberIds: List<String>
    ): MResult<String>

    fun addGroupListener(listener: GroupListener)
    fun removeGroupListener(listener: GroupListener)

}
