/*
 * Requests Android runtime permissions one at a time and reports a single result to a callback.
 * The public request queues the permissions not yet granted. The private request launches the
 * permission at the head of the queue. onLauncherResult drops a granted permission and moves on,
 * and sends a denied one to hint, which shows a dialog or records it as unreached. The run ends
 * with Completed when the queue is empty, or with JumpToTheSettings, and a requesting flag rejects
 * overlapping runs until then.
 */
package mh.awesome.permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import mh.awesome.permission.util.PermissionNavigator

/**
 * 权限请求器
 */
@Deprecated(message = "用PermissionRequester")
class PermissionRequest(private val context: ComponentActivity) {

    companion object {
        /**
         * Same as calling the constructor. The launcher is registered during construction, so the
         * object must be created while the activity can still register for results.
         */
        fun create(context: ComponentActivity) = PermissionRequest(context)
    }

    /**
     * 权限对应的提示信息
     */
    private val permissionHintMap = mutableMapOf<String, PermissionHint>()

    /**
     * 待请求权限列表
     */
    private val needRequestPermissions = mutableListOf<String>()
    /**
     * 未获得的权限列表
     */
    private val unreachedPermissions = mutableListOf<String>()
    /**
     * 请求结果
     */
    private val launcher: ActivityResultLauncher<String> =
        context.registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ::onLauncherResult)

    /**
     * 当前请求中的权限
     */
    private lateinit var curPermission: String

    /**
     * 回调
     */
    private var callback: PermissionRequestCallback? = null

    /**
     * 一次只执行一次请求
     */
    private var requesting = false

    /**
     * The callback is launched in a coroutine on the activity's lifecycleScope, so the requesting
     * flag is cleared before the callback runs.
     */
    private fun finish(permissionRequestResult: PermissionRequestResult) {
        context.lifecycleScope.launch {
            callback?.callback(permissionRequestResult)
        }
        requesting = false
    }

    /**
     * shouldShowRequestPermissionRationale is false after a denial the user marked as final, so
     * the dialog is told the denial is permanent.
     */
    private fun hint(context: ComponentActivity) {

        // 用户勾选了不再询问
        val foreverDenied = context.shouldShowRequestPermissionRationale(curPermission).not() // 永久拒绝

        val hint = permissionHintMap[curPermission]
        // 如果没有提示信息，则直接下一个权限
        if (hint == null) {
            // A permission with no hint is counted as unreached, and the loop continues with the
            // next queued permission.
            needRequestPermissions.remove(curPermission)
            unreachedPermissions.add(curPermission)
            request()
            return
        }

        DialogManager.hintDialog(context, hint, foreverDenied) {
            // DENIED gives up on this permission. RE_REQUEST asks for the same permission again,
            // because it is still at the head of the list. JUMP_TO_SETTING opens settings and ends
            // the whole request.
            when (it) {
                DialogManager.DENIED -> {
                    needRequestPermissions.remove(curPermission)
                    unreachedPermissions.add(curPermission)
                    request()
                }
                DialogManager.RE_REQUEST -> {
                    request()
                }
                DialogManager.JUMP_TO_SETTING -> {
                    PermissionNavigator.toAppSettingDetailPage(context)
                    // 结束
                    finish(PermissionRequestResult.JumpToTheSettings)
                }
            }
        }
    }

    /**
     * Returns this so calls can be chained. A second hint for the same permission replaces the
     * first.
     */
    fun addHint(permission: String, hint: PermissionHint): PermissionRequest {
        permissionHintMap[permission] = hint
        return this
    }

    /**
     * 检查哪些权限未授权
     */
    fun check(vararg permissions: String): List<String> {

        if (permissions.isEmpty()) {
            return emptyList()
        }

        // Keeps the input order. For example, with CAMERA granted and RECORD_AUDIO not,
        // check(CAMERA, RECORD_AUDIO) gives [RECORD_AUDIO].
        val needRequestPermissions = mutableListOf<String>()
        permissions.forEach {
            if (context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(it)
            }
        }

        return needRequestPermissions
    }

    /**
     * Only a grant removes the permission from the queue, so a denied one stays at the head while
     * hint decides its fate.
     */
    private fun onLauncherResult(result: Boolean) {
        if (result) {
            needRequestPermissions.remove(curPermission)
            request()
        } else {
            hint(context)
            return
        }
    }

    /**
     * 启动请求
     */
    fun request(vararg permissions: String, callback: PermissionRequestCallback? = null) {

        // A call made during an active run is ignored, and its callback is never invoked.
        if (requesting) {
            return
        } else {
            requesting = true
        }

        this.callback = callback

        // Clears the lists left over from the previous run.
        unreachedPermissions.clear()
        needRequestPermissions.clear()

        var check = check(*permissions)
        // If everything is already granted, the run finishes at once with an empty unreached list.
        if (check.isEmpty()) {
            finish(PermissionRequestResult.Completed(emptyList()))
            return
        }

        needRequestPermissions.addAll(check)
        request()
    }

    private fun request() {
        if (needRequestPermissions.isEmpty()) {
            finish(PermissionRequestResult.Completed(unreachedPermissions.toList()))
            return
        }
        curPermission = needRequestPermissions[0]
        // The answer arrives asynchronously in onLauncherResult, which continues the loop.
        launcher.launch(curPermission)
    }
}
