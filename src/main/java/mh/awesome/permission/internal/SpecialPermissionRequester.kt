/*
 * Requests special permissions one at a time by showing an explanatory dialog and opening each
 * permission's settings page, then returns the ones still not granted. request needs an attached
 * activity and the main thread. It uses the shared requesting flag on PermissionRequesterImpl to
 * refuse overlapping calls. The check methods delegate to SpecialPermission or the wrapped
 * requester.
 */
package mh.awesome.permission.internal

import android.os.Looper
import androidx.lifecycle.whenResumed
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import mh.awesome.permission.PermissionRequester
import mh.awesome.permission.SpecialPermission

class SpecialPermissionRequester(private val requester: PermissionRequesterImpl) : PermissionRequester {
    override fun checkSingle(permission: String): Boolean =
        SpecialPermission.get(permission).check(requester.context.applicationContext)

    override suspend fun request(
        isNecessary: Boolean, vararg permissions: String
    ): Result<List<String>> {
        check(requester.activity != null)
        check(Thread.currentThread() == Looper.getMainLooper().thread)

        if (requester.requesting) {
            return Result.failure(Throwable("Can request only one set of permissions at a time"))
        }

        requester.requesting = true
        val job = coroutineContext.job
        // If the calling coroutine is cancelled mid-request, this closes the dialog and clears the
        // flag so later requests are not refused.
        val completionHandle = job.invokeOnCompletion {
            requester.cancelDialog()
            requester.requesting = false
        }

        // 待请求的权限，处理完的剔除
        val restPermissions = permissions.toMutableList()

        val failedPermissionList = ArrayList<Pair<String, SpecialPermission>>()
        // The loop runs only while the activity is resumed, so it pauses while a settings page is
        // open and rechecks when the user returns.
        requester.activity!!.lifecycle.whenResumed {
            restPermission@ while (restPermissions.isNotEmpty()) {
                val permission = restPermissions.first()
                val specialPermission = SpecialPermission.get(permission)

                // 已经被允许
                if (specialPermission.check(requester.activity!!.application)) {
                    restPermissions.remove(permission)
                    continue@restPermission
                }

                val desc = PermissionRequester.permissionDesc[permission].orEmpty()
                // A necessary permission the user agrees to stays first in the list, so it is
                // rechecked and prompted again until it is granted or declined. Any other result
                // also leaves the list unchanged.
                when (requester.showDialog(desc, true, isNecessary)) {
                    // 用户拒绝
                    0 -> {
                        restPermissions.removeFirst()
                        failedPermissionList.add(permission to specialPermission)
                    }
                    // 用户允许
                    1 -> {
                        // 非必要的权限直接移出并放到失败的集合中
                        if (!isNecessary) {
                            restPermissions.removeFirst()
                            failedPermissionList.add(permission to specialPermission)
                        }
                        specialPermission.jumpToSettingsPage(requester.activity!!)
                        // 等待特殊权限设置完成
                        delay(100)
                    }
                }
            }
        }

        // After normal completion the handler is dropped so it cannot fire later.
        completionHandle.dispose()
        requester.requesting = false

        val notGrantedPermissionList = ArrayList<Pair<String, SpecialPermission>>()
        // Failed entries are rechecked, so an optional permission that was granted in settings is
        // not reported.
        failedPermissionList.forEach {
            if (!it.second.check(requester.context.applicationContext)) {
                notGrantedPermissionList.add(it)
            }
        }

        val notGrantedPermissions = ArrayList<String>(notGrantedPermissionList.size)
        notGrantedPermissionList.forEach {
            notGrantedPermissions.add(it.first)
        }

        return Result.success(notGrantedPermissions)
    }

    override fun check(vararg permissions: String): List<String> =
        requester.check(*permissions)
}
