/*
 * Models a group member and its full profile, which can be edited, and converts between them and
 * the Tencent IM SDK member types. toString builds its text from provideToStringFields, so Detail
 * adds role by overriding that map rather than toString. The companion holds the filter codes
 * whose FILTER_ALL is the default of GroupManager.getGroupMembers.
 */
package mh.awesome.im.core.group

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

/**
 * 群成员。
 */
open class GroupMember(
    val id: String,
    val name: String = "",
    val remark: String? = null,
    val groupCard: String? = null,
    val avatarUrl: String? = null){

    open fun provideToStringFields():Map<String,Any?> =
        mapOf("id" to id,"name" to name,"remark" to remark,
            "groupCard" to groupCard,
            "avatarUrl" to avatarUrl)

    /**
     * The class name comes from the runtime class, so a Detail prints as "Detail(...)". For
     * example, GroupMember("7") prints
     * "GroupMember(id:7,name:,remark:null,groupCard:null,avatarUrl:null)". The do-while reads one
     * entry before it checks hasNext, so it needs a non-empty map, which both shown overrides
     * give.
     */
    override fun toString(): String {
        val fields = provideToStringFields()
        return StringBuilder().run {
            append(this@GroupMember::class.simpleName)
            append("(")
            fields.entries.iterator().apply {
                do {
                    val next = next()
                    append(next.key)
                    append(":")
                    append(next.value)
                    if (hasNext()) {
                        append(",")
                    }
                } while (hasNext())
            }
            append(")")
            toString()
        }
    }

    /**
     * 群成员全部资料（可修改）
     */
    class Detail(
        id: String,
        name: String = "",
        remark: String? = null,
        groupCard: String? = null,
        avatarUrl: String? = null,
        val role:Role = Role.Member)
        :GroupMember(id, name, remark, groupCard, avatarUrl){

        /**
         * Only userID and nameCard are set from this object. Name, remark, avatar and role are not
         * copied onto the SDK object.
         */
        fun toTimeGroupMemberFullInfo()=
            V2TIMGroupMemberFullInfo().also {
                it.userID = id
                it.nameCard= groupCard
            }

        /**
         * The map plus keeps insertion order, so role prints after the base fields.
         */
        override fun provideToStringFields(): Map<String, Any?> =
            super.provideToStringFields()+mapOf("role" to role)

        enum class Role(val title:String){
            Owner("群主"),
            Admin("管理员"),
            Member("普通成员") }

        companion object {

            /**
             * Any role code other than 300 or 400 becomes Member.
             */
            fun create(timGroupMemberFullInfo: V2TIMGroupMemberFullInfo): Detail =
                Detail(
                    id = timGroupMemberFullInfo.userID,
                    name = timGroupMemberFullInfo.nickName,
                    remark = timGroupMemberFullInfo.friendRemark,
                    groupCard = timGroupMemberFullInfo.nameCard,
                    avatarUrl = timGroupMemberFullInfo.faceUrl,
                    // SDK role codes: 300 = admin, 400 = owner
                    role = when (timGroupMemberFullInfo.role){
                        300-> Role.Admin
                        400-> Role.Owner
                        else->Role.Member
                    }
                )

        }
    }

    companion object {
        const val FILTER_ALL = 0
        const val FILTER_OWNER = 1
        const val FILTER_ADMIN = 2
        const val FILTER_COMMON = 4

        /**
         * Builds a plain GroupMember with no role; Detail.create is the path that reads the role.
         */
        fun create(timGroupMemberInfo: V2TIMGroupMemberInfo): GroupMember = GroupMember(
            id = timGroupMemberInfo.userID,
            name = timGroupMemberInfo.nickName,
            remark = timGroupMemberInfo.friendRemark,
            groupCard = timGroupMemberInfo.nameCard,
            avatarUrl = timGroupMemberInfo.faceUrl
        )

    }


}
