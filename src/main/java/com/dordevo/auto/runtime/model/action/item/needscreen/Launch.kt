/*
 * Starts an app chosen by display name or package name, and can optionally wait until it is in the
 * foreground. perform fails early if another runtime holds the screen or if the vendor
 * background-start check returns 3. It then takes the first cached app whose name or package name
 * equals appOrPackageName and whose package name is not blank, and launches it with the package
 * manager's launch intent. Every path that does not reach a launch falls through to the not-found
 * failure.
 */
package com.dordevo.auto.runtime.model.action.item.needscreen

import android.content.Intent
import android.text.TextUtils
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.exactResult
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.LaunchParams
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.util.appinfo.AppInfoCache
import mh.awesome.permission.vendor.VendorPermission

/**
 * 启动应用
 */
class Launch(params: LaunchParams) : NeedScreenAction<LaunchParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            val state = State.Failure(String.format("屏幕资源被运行环境 %s 占用", Screen.screenHolderId));
            return Ship(state)
        }
        //启动应用时，部分手机需要开启后台弹出界面权限
        val granted = VendorPermission.getInstance(AutoInitializer.INSTANCE).backgroundStartActivity()
        if (granted == 3) {
            val state = State.Failure("缺少[后台弹出界面]权限");
            return Ship(state)
        }
        if (!TextUtils.isEmpty(params.appOrPackageName)) {
            // Takes the first match in the cache's iteration order, so a name shared by several
            // apps resolves to only one of them.
            val app = AppInfoCache.getAll().values.firstOrNull {
                (it.name == params.appOrPackageName || it.packageName == params.appOrPackageName) && it.packageName.isNotBlank()
            }
            if (app != null) {
                val packageName = app.packageName
                if (packageName != null) {
                    val packageManager = AutoInitializer.INSTANCE.packageManager
                    val intent = packageManager.getLaunchIntentForPackage(packageName)
                    if (intent != null) {
                        if (params.initAppPage) {
                            //启动位置上具有重置性质,借助 [FLAG_ACTIVITY_NEW_TASK|FLAG_ACTIVITY_CLEAR_TASK] 强制清空后台堆栈空间
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // CLEAR_TASK only takes effect together with NEW_TASK, so both are
                            // added to restart the app from its launch page.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                    } else {
                        val state = State.Failure(String.format("%s无法启动", AppInfoCache.getDigest(packageName)))
                        return Ship(state)
                    }
                    AutoInitializer.INSTANCE.startActivity(intent)
                    var activePackage: String? = null
                    //判断目标应用是否已成为了前台应用
                    val resultFlag = if (params.exactResult) runtimeManager.currentRuntime.exactResult(5000, 100) {
                        activePackage = AccUtil.activePackageName()
                        activePackage == packageName
                    } else true
                    if (resultFlag) {
                        return Ship(value = true)
                    } else {
                        //记录日志
                        record()
                        val state = State.Failure(String.format(
                                "%s启动失败,当前前台应用:%s",
                                AppInfoCache.getDigest(packageName),
                                AppInfoCache.getDigest(activePackage)))
                        return Ship(state)
                    }
                }
            }
        }
        // Also reached when appOrPackageName is empty or no cached app matches.
        val state = State.Failure(String.format("未找到与 %s 对应的应用", params.appOrPackageName));
        return Ship(state)
    }
}
