/*
 * Wraps the Tencent IM SDK group manager in one object that turns SDK callbacks into suspend
 * functions returning MResult, and relays SDK group events to the app's own GroupListener set.
 * Each request uses suspendCancellableCoroutine: an SDK callback (an inline V2TIMValueCallback or
 * TIMCoroutineCallback) resumes the continuation once with Success or Failure, and SDK models are
 * mapped to GroupInfo, GroupMember and GroupApplication on the way out. Events flow from the
 * single groupListener to every registered GroupListener, and most events are converted on
 * IMHelperInitializer.defaultScope and then delivered on Dispatchers.Main. init must run before
 * events arrive; unInit detaches from the SDK and drops every app listener.
 */
package mh.awesome.im.core.group

import android.os.Bundle
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupManager
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import mh.awesome.im.core.IMHelperInitializer
import mh.awesome.im.core.inter.ManagerInternal
import mh.awesome.im.core.tim.TIMCoroutineCallback
import mh.awesome.util.MResult

/**
 * Singleton, so the listener set and the SDK registration are shared by the whole process; both
 * interfaces are served by the same instance.
 */
object GroupManagerImpl : ManagerInternal,GroupManager {

    /**
     * Custom getters with no backing field, so the SDK singletons are looked up again on every
     * access instead of being captured when this object is created.
     */
    private val timManager: V2TIMManager
        get() = V2TIMManager.getInstance()
    private val timGroupManager: V2TIMGroupManager
        get() = V2TIMManager.getGroupManager()

    /**
     * App-side subscribers, guarded by their own monitor in every read and write; being a set,
     * adding an equal listener twice keeps one entry, and one remove drops it.
     */
    private val listeners: MutableSet<GroupListener> = mutableSetOf()
    /**
     * The only object registered with the SDK; it fans each SDK event out to every entry of
     * listeners.
     */
    private val groupListener = object : V2TIMGroupListener() {
        // Delivered straight on the thread the SDK calls back on, without the defaultScope and
        // Main hop most other events take.
        override fun onGroupCreated(groupID: String) {
            synchronized(listeners) {
                listeners.forEach {
                    it.onGroupCreated(groupID)
                }
            }
        }

        override fun onGroupDismissed(groupID: String, opUser: V2TIMGroupMemberInfo?) {
            // SDK member models are converted to GroupMember inside a coroutine on defaultScope,
            // and only the listener loop is switched to Main, so listeners run on the main thread.
            IMHelperInitializer.defaultScope.launch {
                // A null operator stays null, so listeners get a null operator rather than a
                // placeholder.
                val opu = opUser?.run { GroupMember.create(this) }
                withContext(Dispatchers.Main) {
                    synchronized(listeners) {
                        listeners.forEach {
                            it.onGroupDismissed(groupID, opu)
                        }
                    }
                }
            }
        }

        override fun onMemberKicked(
            groupID: String,
            opUser: V2TIMGroupMemberInfo?,
            memberList: MutableList<V2TIMGroupMemberInfo>?
        ) {
            IMHelperInitializer.defaultScope.launch {
                val opu = opUser?.run { GroupMember.create(this) }
                // A null list from the SDK becomes an empty list, so listeners always receive a
                // non-null list.
                val memberList = memberList?.run { map { m -> GroupMember.create(m) } }
                    ?: emptyList()
                withContext(Dispatchers.Main) {
                    synchronized(listeners) {
                        listeners.forEach {
                            it.onMemberKicked(groupID, opu, memberList)
                        }
                    }
                }
            }

        }

        override fun onMemberEnter(
            groupID: String,
            memberList: MutableList<V2TIMGroupMemberInfo>?
        ) {
            IMHelperInitializer.defaultScope.launch {
                val members= memberList?.run { map { m -> GroupMember.create(m) } }
                    ?: emptyList()
                withContext(Dispatchers.Main) {
                    synchronized(listeners) {
                        listeners.forEach {
                            // The SDK's enter event is reported to listeners as onMemberJoin.
                            it.onMemberJoin(groupID, members)
                        }
                    }
                }
            }

        }

        override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
            IMHelperInitializer.defaultScope.launch {
                val m = GroupMember.create(member)
                withContext(Dispatchers.Main) {
                    synchronized(listeners) {
                        listeners.forEach {
                            // The single leaving member is wrapped in a one-element list so
                            // onMemberQuit has the same list shape as onMemberKicked.
                            it.onMemberQuit(groupID, listOf(m))
                        }
                    }
                }
            }

        }

        override fun onReceiveJoinApplication(
            groupID: String,
            member: V2TIMGroupMemberInfo,
            opReason: String?
        ) {
            IMHelperInitializer.defaultScope.launch {
                val m = GroupMember.create(member)
                withContext(Dispatchers.Main) {
                    synchronized(listeners) {
                        listeners.forEach {
                            // opReason is passed through unchanged and may be null.
                            it.onMemberApplyJoin(groupID, m, opReason)
                        }
                    }
                }
            }

        }

        override fun onGroupInfoChanged(
            groupID: String,
            changeInfos: MutableList<V2TIMGroupChangeInfo>
        ) {
            IMHelperInitializer.defaultScope.launch {
                // Builds one Bundle holding only the fields that changed. For example, changes of
                // type 1 with value "A" and type 4 with value "x" give name="A" and avatar="x".
                val b = Bundle()
                changeInfos.forEach {
                    // Any type other than 1 to 5 is skipped silently; if the same type appears
                    // twice, the later putString overwrites the earlier value.
                    when (it.type) {
                        1 -> b.putString(
                            "name",
                            it.value
                        )

                        2 -> b.putString(
                            "introduction",
                            it.value
                        )

                        3 -> b.putString(
                            "notification",
                            it.value
                        )

                        4 -> b.putString(
                            "avatar",
                            it.value
                        )

                        5 -> b.putString(
                            "owner",
                            it.value
                        )
                    }
                }
                // The Bundle is still delivered when changeInfos is empty or holds only unmatched
                // types, so listeners can get an empty Bundle.
                withContext(Dispatchers.Main) {
                    synchronized(listeners) {
                        listeners.forEach {
                            it.onGroupInfoChanged(groupID, b)
                        }
                    }
                }
            }

        }

        override fun onQuitFromGroup(groupID: String) {
            // Like onGroupCreated, this event runs synchronously on the SDK's callback thread.
            synchronized(listeners) {
                listeners.forEach {
                    it.onSelfQuitFromGroup(groupID)
                }
            }
        }
    }


    override fun removeGroupListener(listener: GroupListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Registers groupListener with the SDK; events for app listeners flow only after this call.
     */
    override suspend fun init() {
        timManager.addGroupListener(groupListener)
    }

    override suspend fun unInit() {
        // Removes the SDK hook first and then clears the app listeners. After unInit, callers must
        // add their listeners again even if init runs once more.
        timManager.removeGroupListener(groupListener)
        synchronized(listeners) {
            listeners.clear()
        }
    }

    override fun addGroupListener(listener: GroupListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    /**
     * Both checks below fail with code 6017 and never reach the SDK; the type check runs first, so
     * an Unknown type with a blank name reports the type error.
     */
    override suspend fun createGroup(
        type: GroupInfo.Type,
        groupName: String,
        groupId: String?,
        avatarUrl: String?,
        introduction: String?,
        notification: String?,
        invitedMemberIds: List<String>
    ): MResult<String> =
        suspendCancellableCoroutine { cont ->
            if (type == GroupInfo.Type.Unknown) {
                // Every resume in this file is wrapped in runCatching, so an exception from
                // resume, such as one thrown when the continuation was already resumed, is
                // swallowed rather than thrown into the SDK callback.
                runCatching {
                    cont.resume(
                        MResult.Failure(
                            6017,
                            "不支持的群组类型[${type.name}]"
                        )
                    )
                }
            } else {
                // isBlank also rejects names made only of whitespace, not just empty names.
                if (groupName.isBlank()) {
                    runCatching {
                        cont.resume(
                            MResult.Failure(
                                6017,
                                "群组名称不允许为空"
                            )
                        )
                    }
                } else {
                    timGroupManager.createGroup(V2TIMGroupInfo().apply {
                        // The enum constant's name is sent as the SDK group type string, so each
                        // Type constant's name must match a type string the SDK accepts.
                        groupType = type.name
                        this.groupName = groupName
                        this.groupID = groupId
                        faceUrl = avatarUrl
                        this.introduction = introduction
                        this.notification = notification
                    },
                        invitedMemberIds.map { m ->
                            V2TIMCreateGroupMemberInfo().apply {
                                userID = m
                                // ordinary member role
                                role = 200
                            }
                        },
                        object : V2TIMValueCallback<String?> {
                            override fun onSuccess(p0: String?) {
                                runCatching {
                                    cont.resume(
                                        if (p0 != null) {
                                            // A non-null group ID from the SDK is returned as the
                                            // result; a null ID becomes Failure with code 1.
                                            MResult.Success(p0)
                                        } else {
                                            MResult.Failure(
                                                1,
                                                "获取到的群组ID为空"
                                            )
                                        }
                                    )
                                }
                            }

                            // SDK errors keep the SDK's own code, and a null description becomes
                            // an empty message.
                            override fun onError(code: Int, desc: String?) {
                                runCatching {
                                    cont.resume(
                                        MResult.Failure(
                                            code,
                                            desc ?: ""
                                        )
                                    )
                                }
                            }
                        }
                    )
                }
            }
        }

    override suspend fun getJoinedGroups(): MResult<List<GroupInfo>> =
        suspendCancellableCoroutine { cont ->
            timGroupManager.getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>> {
                override fun onSuccess(p0: List<V2TIMGroupInfo>?) {
                    runCatching {
                        cont.resume(
                            MResult.Success(
                                p0?.run { map { i -> GroupInfo.create(i) } }
                                    ?: emptyList())
                        )
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    runCatching { cont.resume(MResult.Failure(code, desc ?: "")) }
                }
            })
        }

    override suspend fun getGroupInfo(groupId: String): MResult<GroupInfo> =
        suspendCancellableCoroutine { cont ->
            timGroupManager.getGroupsInfo(listOf(groupId),
                object : V2TIMValueCallback<List<V2TIMGroupInfoResult>?> {
                    override fun onSuccess(p0: List<V2TIMGroupInfoResult>?) {
                        runCatching {
                            // A null or empty result list gives Failure with code 1; otherwise the
                            // first entry's groupInfo is converted.
                            val gir = p0?.firstOrNull()
                            cont.resume(
                                gir?.run { MResult.Success(GroupInfo.create(groupInfo)) }
                                    ?: MResult.Failure(1, "未获取到群组信息")
                            )
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        runCatching { cont.resume(MResult.Failure(code, desc ?: "")) }
                    }

                })
        }

    override suspend fun getGroupMemberDetails(
        groupId: String,
        memberIds: List<String>
    ): MResult<List<GroupMember.Detail>> =
        if (memberIds.isEmpty()) {
            MResult.Success(emptyList())
        } else {
            suspendCancellableCoroutine { cont ->
                timGroupManager.getGroupMembersInfo(
                    groupId, memberIds,
                    object : V2TIMValueCallback<MutableList<V2TIMGroupMemberFullInfo>> {
                        override fun onSuccess(p0: MutableList<V2TIMGroupMemberFullInfo>?) {
                            runCatching {
                                cont.resume(
                                    p0?.run { MResult.Success(map { f -> GroupMember.Detail.create(f) }) }
                                        ?: MResult.Failure(1, "获取到的群成员详情为空")
                                )
                            }
                        }

                        override fun onError(code: Int, desc: String?) {
                            runCatching { cont.resume(MResult.Failure(code, desc ?: "")) }
                        }
                    })
            }
        }

    override suspend fun joinGroup(groupId: String): MResult<Unit> =
        suspendCancellableCoroutine { cont ->
            timManager.joinGroup(groupId, "", TIMCoroutineCallback(cont))
        }

    override suspend fun quitGroup(groupId: String): MResult<Unit> =
        suspendCancellableCoroutine { cont ->
            timManager.quitGroup(groupId, TIMCoroutineCallback(cont))
        }

    /**
     * Dismiss and quit both resume through TIMCoroutineCallback; a dismiss also raises
     * onGroupDismissed through groupListener if the SDK reports one.
     */
    override suspend fun dismissGroup(groupId: String): MResult<Unit> =
        suspendCancellableCoroutine { cont ->
            timManager.dismissGroup(groupId, TIMCoroutineCallback(cont))
        }

    override suspend fun setGroupInfo(group: GroupInfo): MResult<Unit> =
        suspendCancellableCoroutine { cont ->
            timGroupManager.setGroupInfo(
                group.toTimeGroupInfo(),
                TIMCoroutineCallback(
                    cont
                )
            )
        }

    override suspend fun setGroupMemberDetail(
        groupId: String,
        detail: GroupMember.Detail
    ): MResult<Unit> =
        suspendCancellableCoroutine { cont ->
            timGroupManager.setGroupMemberInfo(
                groupId, detail.toTimeGroupMemberFullInfo(),
                TIMCoroutineCallback(cont)
            )
        }

    override suspend fun getGroupApplications(): MResult<List<GroupApplication>> =
        suspendCancellableCoroutine { cont ->
            timGroupManager.getGroupApplicationList(object :
                V2TIMValueCallback<V2TIMGroupApplicationResult> {
                override fun onSuccess(p0: V2TIMGroupApplicationResult?) {
                    runCatching {
                        if (p0 != null) {
                            // Each raw SDK application is wrapped in GroupApplication;
                            // replyGroupApplication later unwraps timGroupApplication, so replies
                            // must use objects taken from this list.
                            cont.resume(MResult.Success(p0.groupApplicationList.run {
                                map { a -> GroupApplication(a) }
                            }))
                        } else {
                            // A null result is a failure with code 1; an empty application list
                            // inside a non-null result is still success.
                            cont.resume(MResult.Failure(1, "未获取到群组申请信息"))
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    runCatching {
                        cont.resume(
                            MResult.Failure(
                                code, desc ?: ""
                            )
                        )
                    }
                }
            })
        }

    override suspend fun replyGroupApplication(
        application: GroupApplication,
        isAccept: Boolean,
        reason: String?
    ): MResult<Unit> =
        suspendCancellableCoroutine { cont ->
            if (isAccept) {
                timGroupManager.acceptGroupApplication(
                    application.timGroupApplication,
                    reason,
                    TIMCoroutineCallback(cont)
                )
            } else {
                timGroupManager.refuseGroupApplication(
                    application.timGroupApplication,
                    reason,
                    TIMCoroutineCallback(cont)
                )
            }
        }

    override suspend fun kickMembers(
        groupId: String,
        memberIds: List<String>,
        reason: String?
    ): MResult<Unit> =
        suspendCancellableCoroutine { cont ->
            timGroupManager.kickGroupMember(
                groupId, memberIds, reason ?: "你已被踢出群聊",
                object : V2TIMValueCallback<MutableList<V2TIMGroupMemberOperationResult>?> {
                    // Any onSuccess is reported as full success; the per-member operation results
                    // in p0 are ignored, even for members whose individual kick did not succeed.
                    override fun onSuccess(p0: MutableList<V2TIMGroupMemberOperationResult>?) {
                        runCatching { cont.resume(MResult.Success(Unit)) }
                    }

                    override fun onError(code: Int, desc: String?) {
                        runCatching { cont.resume(MResult.Failure(code, desc ?: "")) }
                    }

                }
            )
        }

    override suspend fun setGroupApplicationRead(): MResult<Unit> =
        suspendCancellableCoroutine { cont ->
            timGroupManager.setGroupApplicationRead(TIMCoroutineCallback(cont))
        }

    /**
     * Paged member listing: the caller passes nextSeq, and the result pairs the SDK's next
     * sequence with this page's members, to feed into the following call.
     */
    override suspend fun getGroupMembers(
        groupId: String,
        nextSeq: Long,
        filter: Int
    ): MResult<Pair<Long, List<GroupMember>>> =
        suspendCancellableCoroutine { cont ->
            timGroupManager.getGroupMemberList(
                groupId, filter, nextSeq,
                object : V2TIMValueCallback<V2TIMGroupMemberInfoResult?> {
                    override fun onSuccess(p0: V2TIMGroupMemberInfoResult?) {
                        runCatching {
                            cont.resume(
                                p0?.run {
                                    // this.nextSeq reads the SDK result's field, not the function
                                    // parameter of the same name, because run makes the result the
                                    // receiver.
                                    MResult.Success(
                                        this.nextSeq to memberInfoList.map { m ->
                                            GroupMember.create(
                                                m
                                            )
                                        })
                                } ?: MResult.Failure(
                                    1,
                                    "获取到的群成员数据为空"
                                )
                            )
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        runCatching { cont.resume(MResult.Failure(code, desc ?: "")) }
                    }
                }
            )
        }
}
