package com.dordevo.call_center

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import app.auth.AppEnvState
import app.auth.ProgressStatus
import app.network.ApiServer
import app.auth.collectAuthState
import app.startup.AppInitLambda
import app.startup.ChannelStateCollector
import app.startup.FlowSharingLambda
import app.startup.SettingsChangeCollector
import com.dordevo.auto.AccService
import com.dordevo.call_center.utils.CallStateWatcher
import com.dordevo.call_center.utils.ScriptExportsCollector
import bridge.EntBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import mh.awesome.log.LsLog
import mh.awesome.permission.SpecialPermission
import mh.awesome.upgrade.AppUpgrade

/**
 * The app's start: androidx.startup runs it when the process starts. It keeps the application
 * and the app-wide scope, and starts the start-up checks of AppInitLambda.
 */
class AppInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        application = context.applicationContext as Application
        // The permission screens check the script runtime's accessibility service.
        SpecialPermission.Accessibility.accServiceClass = AccService::class.java
        // The device's ids come from the enterprise helper app, bound before the start-up checks.
        EntBridge.connect(application)
        // The sidebar's upgrade check reads the version lists on the app's backend.
        runCatching { AppUpgrade.init(application, ApiServer.url(VERSION_URL), ApiServer.url(BETA_VERSION_URL)) }
            .onFailure { LsLog.e("AppUpgrade init failed->${it.stackTraceToString()}") }
        appScope.launch { AppInitLambda(application)(this) }
        // The script state that the screens show follows the call-centre script's export.
        appScope.launch { ScriptExportsCollector.collect() }
        // The running task's notification, the call-state heartbeat on each call change and each
        // change of the script's state, and the connection and login-flag logs.
        appScope.launch { ChannelStateCollector().collect() }
        appScope.launch { collectAuthState() }
        appScope.launch { CallStateWatcher.watch() }
        appScope.launch { FlowSharingLambda()(this) }
        appScope.launch { SettingsChangeCollector().invoke() }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        const val VERSION_URL = "https://api2.service.example/app/version.json"
        const val BETA_VERSION_URL = "https://api2.service.example/app/version_beta.json"

        @SuppressLint("StaticFieldLeak")
        lateinit var application: Application
            private set

        /** Lives as long as the process. */
        val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        /** The start-up state that the launch screen shows. */
        val mutableState = MutableStateFlow<AppEnvState>(ProgressStatus)
    }
}
