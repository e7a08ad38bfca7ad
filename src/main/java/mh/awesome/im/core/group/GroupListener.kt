/*
 * Callback contract for group events: members applying, joining, quitting or being kicked, plus
 * group dismissal, creation, info changes and the current user leaving. The MainThread annotation
 * declares that every callback is expected on the main thread. The operator is nullable for kicks
 * and dismissals, so implementations must handle an unknown operator.
 */
package mh.awesome.im.core.group

import android.os.Bundle

import androidx.annotation.MainThread

@MainThread
interface GroupListener {

    fun onMemberApplyJoin(groupId: String, member: GroupMember, reason: String?)

    fun onMemberJoin(groupId: String, members: List<GroupMember>)

    fun onMemberQuit(groupId: String, members: List<GroupMember>)

    fun onMemberKicked(groupId: String, operator: GroupMember?, members: List<GroupMember>)

    fun onGroupDismissed(groupId: String, operator: GroupMember?)

    fun onGroupCreated(groupId: String)

    fun onGroupInfoChanged(groupId: String, updateBundle: Bundle)

    fun onSelfQuitFromGroup(groupId: String)
}
