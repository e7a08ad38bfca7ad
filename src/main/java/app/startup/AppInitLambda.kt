/*
 * Runs app start-up as a chain of gates, each publishing a status object to
 * AppInitializer.mutableState and then suspending until a flow reports that its condition has
 * cleared. Version-keyed tasks run first. The gates then wait in turn for the ROM check, the
 * network, free storage and an empty set of selected permission items. Storage and permissions are
 * polled every second on jobs launched in the caller's scope, and each job is cancelled once its
 * wait ends. Messaging, the script client, IM and crash reporting are then set up, DoneStatus is
 * published and the retry policy starts.
 */
package app.startup

import android.content.Context
import android.os.Build
import app.auth.AuthFlagStore
import app.auth.DoneStatus
import app.auth.ErrorStatus
import app.auth.ExitPromptStatus
import app.auth.NetworkLack
import app.auth.PermissionLack
import app.auth.ProgressStatus
import app.auth.RetryPolicy
import app.auth.StorageLack
import com.dordevo.auto.MelodyClient
import com.dordevo.call_center.AppInitializer
import com.dordevo.call_center.utils.CmiCustomApiImpl
import com.dordevo.call_center.utils.CollectLambda
import com.dordevo.call_center.utils.StartupTask
import com.dordevo.call_center.im.IMManager
import com.dordevo.call_center.utils.LazyConstants
import com.dordevo.call_center.utils.MessengerPackages
import com.dordevo.call_center.utils.SelectedItemsStore
import com.miui.enterprise.sdk.DeviceManager
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import mh.awesome.melody.ext.custom_api.CustomApiManager
import mh.awesome.melody.ext.custom_api.EnableApi
import mh.awesome.environmentcheck.EnvironmentChecker
import mh.awesome.environmentcheck.checker.NetworkChecker
import mh.awesome.environmentcheck.checker.NetworkType
import mh.awesome.environmentcheck.checker.StorageChecker
import mh.awesome.environmentcheck.checker.StorageState
import mh.awesome.log.LsLog
import mh.awesome.util.get
import mh.awesome.util.getVersionCode
import mh.awesome.util.put
import kotlin.time.Duration.Companion.seconds

class AppInitLambda(private val appContext: Context) {
    /**
     * Version-keyed start-up tasks: each runs once, in id order, on the first start of an app
     * version at or above its id after an older one.
     */
    suspend fun runStartupTasks() {
        val versionCode = appContext.getVersionCode().toLong()
        val lastVersion = AuthFlagStore.store.get<Long>("lastStartedVersion")
        // On the very first start lastVersion is null, so no task runs and only the version is
        // stored. For example, with lastVersion 0 and versionCode 5 the range is 1..5, so
        // StartupTask(1) runs and StartupTask(0) is skipped.
        if (lastVersion != null && lastVersion < versionCode) {
            listOf(StartupTask(0), StartupTask(1)).filter { it.id in lastVersion + 1..versionCode }
                .sorted().forEach { CollectLambda()(it) }
        }
        // The version is written whenever it differs, so after a downgrade the lower version is
        // recorded and later upgrades replay tasks above it.
        if (lastVersion != versionCode) AuthFlagStore.store.put("lastStartedVersion", versionCode)
    }

    /**
     * Suspends through every gate in order, so it returns only after DoneStatus is set; scope
     * hosts the polling jobs and must outlive this call.
     */
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        AuthFlagStore.removeFlags(2)
        runStartupTasks()

        // 非定制 ROM 时更新状态并等待
        if (runCatching {
                DeviceManager.getInstance().getAPIVersionName().let {
                    LsLog.i("InitApp", "定制版ROM apiVersionName = $it")
                    it.isNullOrBlank()
                }
            }.getOrElse {
                LsLog.e("RomCheck Error->${it.stackTraceToString()}")
                true
            }
        ) {
            AppInitializer.mutableState.value = ExitPromptStatus
            // Nothing in this method clears ExitPromptStatus; it resumes only once some other code
            // sets a different state.
            AppInitializer.mutableState.first { it !is ExitPromptStatus }
        }

        val networkChecker = EnvironmentChecker.get(NetworkChecker::class.java)
        // NetworkLack is shown only if there is no network at this instant; when a network exists,
        // the wait below returns at once.
        if (networkChecker.stateflow.value.type == NetworkType.None) {
            AppInitializer.mutableState.value = NetworkLack
        }
        // 等待网络可用
        networkChecker.stateflow.first { it.type != NetworkType.None }

        AppInitializer.mutableState.value = ProgressStatus

        val storageChecker = EnvironmentChecker.get(StorageChecker::class.java)
        // 更新一次空间
        storageChecker.updateState()
        if (storageChecker.stateflow.value is StorageState.Unavailable) {
            AppInitializer.mutableState.value = StorageLack
            // updateState runs once a second so that the flow can leave Unavailable; the job is
            // cancelled right after the wait below ends.
            val job = scope.launch {
                while (true) {
                    delay(1.seconds)
                    storageChecker.updateState()
                }
            }
            storageChecker.stateflow.first { it !is StorageState.Unavailable }
            job.cancel()
        }

        // Replaces StorageLack, or the earlier ProgressStatus, before the permission gate.
        AppInitializer.mutableState.value = ProgressStatus

        val items = SelectedItemsStore.items()
        if (items.isNotEmpty()) {
            AppInitializer.mutableState.value = PermissionLack(items)
        }
        // The user grants them on the permission screen or in the system settings, so they are
        // checked again every second while any is denied.
        val permissionJob = scope.launch {
            while (SelectedItemsStore.selectedState.value.isNotEmpty()) {
                delay(1.seconds)
                // The returned list is ignored; the loop and the wait below read only
                // selectedState.
                SelectedItemsStore.items()
            }
        }
        // If selectedState is already empty, both the loop and this wait finish immediately.
        SelectedItemsStore.selectedState.first { it.isEmpty() }
        permissionJob.cancel()

        AppInitializer.mutableState.value = ProgressStatus

        // 该检查当前恒为 false
        val hasError = false
        if (hasError) {
            AppInitializer.mutableState.value = ErrorStatus
            AppInitializer.mutableState.first { it is DoneStatus }
        }

        // 注册 VoIP 录音完成广播
        MessengerPackages.init(appContext)

        // 初始化 MDB
        MelodyClient.Config.isDebug = false
        MelodyClient.Config.mdbEnable = false
        // Scripts read the app's settings through platform.callCustomMethod (CmiCustomApi).
        MelodyClient.setCustomApiProvider(CustomApiManager.getProvider(listOf(EnableApi.Custom { CmiCustomApiImpl() })))

        // 初始化 IM SDK
        IMManager.init(appContext)

        // CrashReport is configured on the main dispatcher, and immediate skips the redispatch
        // when the caller is already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false)
            CrashReport.setDeviceModel(appContext, "${Build.MANUFACTURER} ${Build.MODEL}")
            CrashReport.setUserId(appContext, LazyConstants.authCode())
        }

        // DoneStatus is published before the retry policy starts.
        AppInitializer.mutableState.value = DoneStatus
        RetryPolicy.instance.start()
    }
}
