/*
 * Publishes whether this app may draw overlays as a StateFlow. The value is read once on first
 * access, then refreshed by an AppOpsManager listener whenever the system-alert-window op changes
 * for this package.
 */
package com.dordevo.auto.core.panel

import android.app.AppOpsManager
import android.provider.Settings
import com.dordevo.auto.core.AutoInitializer
import kotlinx.coroutines.flow.MutableStateFlow

object PermissionWatcher {
    // 是否允许绘制悬浮窗口
    val canDrawOverlaysStateFlow = MutableStateFlow(Settings.canDrawOverlays(AutoInitializer.INSTANCE))

    init {
        AutoInitializer.INSTANCE.getSystemService(AppOpsManager::class.java)!!.startWatchingMode(
            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, AutoInitializer.INSTANCE.packageName,
            AppOpsManager.OnOpChangedListener { _, _ ->
                canDrawOverlaysStateFlow.value = Settings.canDrawOverlays(AutoInitializer.INSTANCE)
            }
        )
    }
}
