/*
 * Suspending permission API in which request returns a Result holding a list of permission names.
 * The companion holds a replaceable dialog builder, per-permission description texts and the
 * factories. createChecker passes only the application context, while createRequester needs a
 * ComponentActivity.
 */
package mh.awesome.permission

import android.Manifest
import android.content.Context
import androidx.core.app.ComponentActivity
import mh.awesome.permission.internal.PermissionRequesterImpl

interface PermissionRequester: PermissionChecker {

    suspend fun request(isNecessary: Boolean, vararg permissions: String): Result<List<String>>

    companion object {
        var dialogBuilder: PermissionRequestDialogBuilder = DefaultDialogBuilder()

        val permissionDesc: Map<String, String> = mutableMapOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE to "应用需要[写入存储]权限用来保存图片和视频",
            SpecialPermission.AUTO_START to "应用需要[自启动]权限用来保障应用在后台时也能正常运行",
        )

        fun createChecker(context: Context): PermissionChecker {
            return PermissionRequesterImpl(context.applicationContext)
        }

        fun createRequester(context: ComponentActivity): PermissionRequester {
            return PermissionRequesterImpl(context)
        }

    }
}
