/*
 * Wraps an IM SDK group application and copies its fields into read-only properties once, at
 * construction. The raw type code becomes Join or Invite, and the handle status and result become
 * two booleans. toString prints these derived values. Because the wrapped object is the only
 * constructor parameter, equals and hashCode compare only that object.
 */
package mh.awesome.im.core.group

import com.tencent.imsdk.v2.V2TIMGroupApplication

data class GroupApplication(
    val timGroupApplication: V2TIMGroupApplication
) {

    enum class Type {
        Join,
        Invite
    }

    val groupId: String = timGroupApplication.groupID

    // application type 0 is a join request, anything else an invitation
    val type = if (timGroupApplication.type == 0)
        Type.Join else Type.Invite

    val fromUser: String = timGroupApplication.fromUser

    val toUser: String = timGroupApplication.toUser

    val addTime: Long = timGroupApplication.addTime

    /**
     * Any status other than unhandled counts as handled.
     */
    val isHandled = timGroupApplication.handleStatus != V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED

    /**
     * Only the agree result counts as accepted.
     */
    val isAccepted = timGroupApplication.handleResult == V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_RESULT_AGREE

    override fun toString(): String {
        return "GroupApplication(groupId:$groupId,type:${type.name},fromUser:$fromUser,toUser:$toUser,addTime:$addTime,isHandled:$isHandled,isAccepted:$isAccepted)"
    }
}
