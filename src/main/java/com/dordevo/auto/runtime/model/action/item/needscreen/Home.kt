package com.dordevo.auto.runtime.model.action.item.needscreen

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.view.accessibility.AccessibilityWindowInfo

import com.dordevo.auto.AccService
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.exactResult
import com.dordevo.auto.runtime.invoke.MdLogRecorder
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.HomeParams
import com.dordevo.auto.runtime.module.key.KeyModule
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.appinfo.AppInfoCache

import kotlinx.coroutines.delay

import mh.awesome.util.Extension

//回到桌面,通过把当前应用推送到后台实现
@SuppressLint("QueryPermissionsNeeded")
class Home(params: HomeParams) : NeedScreenAction<HomeParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }

        val context = AutoInitializer.INSTANCE
        val runtime = runtimeManager.currentRuntime
        val activeWindow = getActiveWindow()
        // When the front window is not an app window, press back up to 10 times, 500 ms apart
        // (about 5 s at most), until an app window is in front.
        if (activeWindow == null || activeWindow.type != AccessibilityWindowInfo.TYPE_APPLICATION) {
            val ship = runtime.subSync<Ship<Boolean>?> {
                var activeWindow: AccessibilityWindowInfo? = null
                repeat(10) {
                    runtime.getModule(KeyModule.KEY).back()
                    delay(500)
                    activeWindow = getActiveWindow()
                    if (activeWindow?.type == AccessibilityWindowInfo.TYPE_APPLICATION) {
                        // Returning null means an app window is now in front, so carry on to the
                        // home intent.
                        return@subSync null
                    }
                }

                // After ten tries, activeWindow holds the last window seen, which names the
                // blocking app.
                record("NotFoundActiveApplicationWindow")
                val packageName =
                    activeWindow?.let { with(AccUtil) { it.id.packageName() } }
                val content = "回到桌面失败,当前前台应用:%s".format(AppInfoCache.getDigest(packageName))
                return@subSync Ship(State.Failure(content))
            }
            if (ship != null) {
                return ship
            }
        }

        val intent = Intent()
        intent.setAction(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)

        val homeQueryIntent = Intent(Intent.ACTION_MAIN)
        homeQueryIntent.addCategory(Intent.CATEGORY_HOME)
        // Find the default launcher's package to compare against the foreground app.
        val resolveInfo =
            context.packageManager.resolveActivity(
                homeQueryIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
        val defaultHomePackageName = resolveInfo?.activityInfo?.packageName
        if (defaultHomePackageName == null) {
            return Ship(State.Failure("获取默认桌面应用失败"))
        }

        // Keeps the last foreground package polled, so the failure message can name it.
        var activePackageName: String? = null
        val isHome =
            if (params.exactResult) {
                runtime.exactResult(
                    5000,
                    100
                ) {
                    activePackageName = AccUtil.activePackageName()
                    activePackageName == defaultHomePackageName
                }
            } else true

        return if (isHome) {
            Ship(value = true)
        } else {
            record("NotFoundActiveHomeActivity")
            val content = "回到桌面失败,当前前台应用:%s".format(AppInfoCache.getDigest(activePackageName))
            Ship(State.Failure(content))
        }
    }

    /**
     * Null while the accessibility service is not running.
     */
    private fun getActiveWindow(): AccessibilityWindowInfo? {
        return AccService.instance?.curExactActiveWindowInfo?.window
    }

    //记录日志
    private fun record(where: String) {
        val runtime = runtimeManager.currentRuntime
        // Window dumps are written only when verbose logging is on.
        if (!runtime.outputVerboseLog) {
            return
        }

        MdLogRecorder().apply {
            log("")
            bold(with(Extension) { System.currentTimeMillis().timestampFormat() })
            log(where)
            addAll(AccUtil.windowsToString())
            log("")
        }.also { runtime.scriptLogRecorder.addAll(it) }
    }
}
