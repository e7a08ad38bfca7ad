/*
 * Exposes device state and controls to scripts on a V8 runtime: readings of battery, volume,
 * network, screen, clipboard, installed apps and the foreground window, and setters for volume,
 * brightness, clipboard and vibration. Each setter builds an InvokeTask, runs it through
 * mainInvokeDecor with a ParamValidator, turns the ship's params into an ActionParams/Action pair
 * via getActionInstance and loads the action's result. Event delivery starts in init, where
 * accessibility, active-window and notification listeners are registered. Each listener looks up
 * the script callback stored under its event bit in eventListenerMap and queues the call on the
 * runtime with async. close undoes those registrations and releases every stored callback, and
 * systemService caches one system service per class until then.
 */
@file:OptIn(SuperSlowApi::class)

package com.dordevo.auto.runtime.module.device

import com.dordevo.auto.util.SuperSlowApi

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.app.KeyguardManager
import android.content.ClipboardManager
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent

import com.dordevo.auto.AccEventListener
import com.dordevo.auto.AccService
import com.dordevo.auto.ActiveWindowChangedListener
import com.dordevo.auto.ActiveWindowInfo
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.data.ds.DeviceData
import com.dordevo.auto.model.Manifest
import com.dordevo.auto.model.internal.AccEvent
import com.dordevo.auto.model.internal.NotificationEvent
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.action.CancelVibrateAction
import com.dordevo.auto.runtime.model.action.ClipboardContentAction
import com.dordevo.auto.runtime.model.action.ScreenBrightnessAction
import com.dordevo.auto.runtime.model.action.ScreenBrightnessModeAction
import com.dordevo.auto.runtime.model.action.SetVolumeAction
import com.dordevo.auto.runtime.model.action.VibrateAction
import com.dordevo.auto.runtime.model.params.ActionParams
import com.dordevo.auto.runtime.model.params.CancelVibrateParams
import com.dordevo.auto.runtime.model.params.ClipboardContentParams
import com.dordevo.auto.runtime.model.params.ScreenBrightnessModeParams
import com.dordevo.auto.runtime.model.params.ScreenBrightnessParams
import com.dordevo.auto.runtime.model.params.VibrateParams
import com.dordevo.auto.runtime.model.params.VolumeParams
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.device.inter.DeviceModuleAction
import com.dordevo.auto.runtime.module.device.inter.DeviceModuleProperty
import com.dordevo.auto.runtime.module.find.NotificationEventImpl
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.Util
import com.dordevo.auto.util.appinfo.AppInfoCache
import com.dordevo.auto.util.containsFlag
import com.dordevo.auto.util.notification.MNotificationListenerService
import com.dordevo.auto.util.notification.NotificationListener
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import mh.awesome.permission.vendor.VendorPermission

/**
 * Implements both the read-only properties of DeviceModuleProperty and the actions of
 * DeviceModuleAction, registered under the key "device".
 */
class DeviceModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime),
    DeviceModuleProperty, DeviceModuleAction {

    /**
     * Filled lazily by systemService and emptied by close; once a class is cached, later lookups
     * skip the main-thread hop entirely.
     */
    private val serviceCache = mutableMapOf<Class<*>, Any>()

    /**
     * Two formats: null first, then an Int range check of 0..100. The volume setters pass (stream,
     * level), so the range check lines up with the level, and a level of 101 or -1 is rejected
     * before any action is built.
     */
    val paramValidator = ParamValidator.Builder()
        .paramFormat(
            null
        )
        .paramFormat( // 音量
            ParamFormat { it is Int && it in 0..100 }
        ).build()

    companion object KEY : Key<DeviceModule>("device") {
        // Event ids are single bits (1, 2, 4, 8) so a script can OR several into one mask for
        // setEventListener or removeEventListener.
        const val EVENT_FOREGROUND_APP_CHANGED = 1

        const val EVENT_WIDGET_SCROLLED = 1 shl 1

        const val EVENT_SCREEN_STATE_CHANGED = 1 shl 2

        const val EVENT_NOTIFICATION_STATE_CHANGED = 1 shl 3

        // Index of the highest event bit, not a count: loops over 0..EVENT_NUM cover the four bits
        // 1 shl 0 through 1 shl 3.
        const val EVENT_NUM = 3
    }

    /**
     * One callback handle per single event bit; the module owns these twins and releases them when
     * replaced, removed or on close.
     */
    private var eventListenerMap = mutableMapOf<Int, V8Function>()

    /**
     * Receives only the two accessibility event types registered in init; any other type falls
     * through the when without effect.
     */
    private val accEventListener = object : AccEventListener {
        override suspend fun onAccEvent(event: AccEvent) {
            when (event.eventType) {
                AccessibilityEvent.TYPE_VIEW_SCROLLED -> {
                    val listener = eventListenerMap[EVENT_WIDGET_SCROLLED] ?: return
                    // The listener is looked up when the event fires, but the call runs later on
                    // the runtime. A listener removed or replaced after that point is released, and
                    // the queued call skips it.
                    melodyRuntime.async {
                        if (listener.isReleased) return@async
                        listener.call(null, melodyRuntime.runtime.arrayOf(EVENT_WIDGET_SCROLLED))
                    }
                }

                AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED -> {
                    // The listener check comes first, so no work is done for notification events
                    // when no script is listening.
                    val listener = eventListenerMap[EVENT_NOTIFICATION_STATE_CHANGED] ?: return
                    // 通知监听服务已授权时，通知由 notificationListener 处理
                    if (MNotificationListenerService.isNotificationAccessGranted(AutoInitializer.INSTANCE)) return
                    val notificationEvent = event.notificationEvent ?: return

                    // Events without a notificationEvent are dropped above, and only type 1 goes
                    // on to the script.
                    if (1 != notificationEvent.type) return

                    melodyRuntime.async {
                        if (listener.isReleased) return@async
                        listener.call(
                            null,
                            melodyRuntime.runtime.arrayOf(EVENT_NOTIFICATION_STATE_CHANGED,
                                NotificationEventImpl(melodyRuntime, notificationEvent).mV8Object
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Forwards each active-window change as (EVENT_FOREGROUND_APP_CHANGED, window object); the
     * V8Object is created inside the async block, on the runtime side rather than in the callback.
     */
    private val activeWindowChangedListener = object : ActiveWindowChangedListener {
        override suspend fun onChanged(info: ActiveWindowInfo) {
            val listener = eventListenerMap[EVENT_FOREGROUND_APP_CHANGED] ?: return
            melodyRuntime.async {
                if (listener.isReleased) return@async
                listener.call(
                    null,
                    melodyRuntime.runtime.arrayOf(EVENT_FOREGROUND_APP_CHANGED,
                        info.v8Object()
                    )
                )
            }
        }
    }

    /**
     * Delivers posted notifications to the same event bit as the accessibility path; that path
     * returns early when notification access is granted, leaving delivery to this listener.
     */
    private val notificationListener = object : NotificationListener {
        override suspend fun onPosted(event: NotificationEvent) {
            val listener = eventListenerMap[EVENT_NOTIFICATION_STATE_CHANGED] ?: return
            melodyRuntime.async {
                if (listener.isReleased) return@async
                listener.call(
                    null,
                    melodyRuntime.runtime.arrayOf(EVENT_NOTIFICATION_STATE_CHANGED,
                        NotificationEventImpl(melodyRuntime, event).mV8Object
                    )
                )
            }
        }
    }

    /**
     * Registration happens at construction, while eventListenerMap is still empty, so every
     * listener returns early until a script calls setEventListener.
     */
    init {
        accServiceCallbackCollection.registerEventListener(
            accEventListener,
            // 控件滚动、通知
            AccessibilityEvent.TYPE_VIEW_SCROLLED or AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
        )
        accServiceCallbackCollection.addActiveWindowChangedListener(activeWindowChangedListener)
        MNotificationListenerService.addListener(notificationListener)
    }

    /**
     * A null receiver yields an empty object, which is what foregroundApp returns when no
     * accessibility service instance exists.
     */
    fun ActiveWindowInfo?.v8Object(): V8Object {
        return V8Object(runtime).apply {
            this@v8Object?.let {
                add("packageName", it.packageName)
                add("windowName", it.className)
                add("windowId", it.window.id)
                // return@apply leaves "primary" out when it is null, after the other three keys
                // are already set.
                add("primary", it.primary ?: return@apply)
            }
        }
    }

    /**
     * Scales the stream's current index into a 0 to 100 percentage relative to its own min and
     * max. The minimum is read only on API 28+, otherwise taken as 0.
     */
    private fun volume(type: Int): Double {
        val max = systemService(AudioManager::class.java).getStreamMaxVolume(type)
        val min = if (Build.VERSION.SDK_INT >= 28) {
            systemService(AudioManager::class.java).getStreamMinVolume(type)
        } else {
            0
        }

        systemService(AudioManager::class.java).getStreamVolume(type).let {
            // Example: max 15, min 0, current 6 gives 6 / 15 * 100 = 40.0; with min 1, max 7,
            // current 4 it gives 3 / 6 * 100 = 50.0.
            return (it - min).toDouble() / (max - min) * 100
        }
    }

    override fun alarmVolume() = volume(AudioManager.STREAM_ALARM)

    override fun androidId() = DeviceData.UNIQUE_ID

    /**
     * BATTERY_PROPERTY_CAPACITY is the remaining charge as an integer percentage.
     */
    override fun battery(): Int {
        return systemService(BatteryManager::class.java).getIntProperty(
            BatteryManager.BATTERY_PROPERTY_CAPACITY
        )
    }

    override fun bootElapsedTime() = SystemClock.elapsedRealtime().toInt()

    override fun brand() = Build.BRAND

    /**
     * Builds CancelVibrateParams from whatever params the ship carries and performs the action;
     * nothing is returned to the script.
     */
    override fun cancelVibrate() {
        melodyRuntime.mainInvokeDecor.invoke(InvokeTask<Unit>().body { ship ->
            getActionInstance<CancelVibrateParams, CancelVibrateAction>(ship).perform()
        })
    }

    /**
     * Returns an empty string, after a warning log, when the vendor permission check reports the
     * missing-permission code.
     */
    override fun clipboardContent(): String {
        val vendorPermission = VendorPermission.getInstance(AutoInitializer.INSTANCE)
        // 3：缺少权限
        if (vendorPermission.readClipBoard() == 3) {
            LsLog.w("缺少读取粘贴板权限，获取粘贴板内容失败")
            return ""
        }
        return melodyRuntime.subSync {
            systemService(ClipboardManager::class.java).run {
                // Only the first clip item is read; an absent clip, zero items or an item without
                // text all produce an empty string.
                primaryClip?.takeIf {
                    it.itemCount > 0
                }?.getItemAt(0)?.text?.toString() ?: ""
            }
        }
    }

    /**
     * Reverses everything init and setEventListener set up: cached services, the three registered
     * listeners, and the owned callback handles.
     */
    override fun close() {
        serviceCache.clear()
        accServiceCallbackCollection.removeActiveWindowChangedListener(activeWindowChangedListener)
        accServiceCallbackCollection.unregisterEventListener(accEventListener)
        MNotificationListenerService.removeListener(notificationListener)
        // Handles are released after the listeners are unregistered, so no new lookup picks one
        // up; calls already queued see isReleased and skip.
        eventListenerMap.values.forEach { it.release() }
        eventListenerMap.clear()
    }

    /**
     * Passes the runtime's syncWindowInfoTimeout to AccUtil; a blank result is written to the
     * script log but still returned, so scripts must handle an empty name.
     */
    override fun currentPackageName(): String {
        val result = AccUtil.activePackageNameHarder(melodyRuntime.syncWindowInfoTimeout.toLong())
        if (result.isBlank()) {
            melodyRuntime.scriptLogRecorder.print("CurrentPackageName is blank!")
        }
        return result
    }

    /**
     * Same pattern as currentPackageName, applied to the active window name.
     */
    override fun currentWindowName(): String {
        val result = AccUtil.activeWindowNameHarder(melodyRuntime.syncWindowInfoTimeout.toLong())
        if (result.isBlank()) {
            melodyRuntime.scriptLogRecorder.print("CurrentWindowName is blank!")
        }
        return result
    }

    override fun foregroundApp(): V8Object {
        return AccService.instance?.curActiveWindowInfo.v8Object()
    }

    /**
     * Builds one object per installed app from AppInfoCache, each with name, packageName,
     * versionCode and versionName.
     */
    override fun getAppInfo(vararg _params: Any): V8Array {
        val vendorPermission = VendorPermission.getInstance(AutoInitializer.INSTANCE)
        // 3：缺少权限
        if (vendorPermission.readInstalledApps() == 3) {
            LsLog.w("缺少读取应用列表权限，获取应用信息失败")
            return runtime.arrayOf()
        }

        // Only a String first argument filters; any other type, or no argument, returns every
        // cached app.
        val conditions = _params.firstOrNull() as? String
        var collection = AppInfoCache.getAll().values.asSequence()
        if (conditions != null) {
            collection = collection.filter {
                // Matching is exact on either package name or display name, so two apps sharing a
                // display name are both returned.
                it.packageName == conditions || it.name == conditions
            }
        }
        val array = collection.map {
            V8Object(runtime).apply {
                add("name", it.name)
                add("packageName", it.packageName)
                // versionCode is narrowed with toInt for the V8 object.
                add("versionCode", it.versionCode.toInt())
                add("versionName", it.versionName)
            }
        }.toList().toTypedArray()
        return runtime.arrayOf(*array)
    }

    override fun height(): Int {
        return AccUtil.realHeightPixels
    }

    /**
     * Publishes the event bit constants as DeviceEvent so scripts can combine them, e.g.
     * ForegroundAppChanged | WidgetScrolled = 3.
     */
    override fun initJsProperty(v8Object: V8Object) {
        super.initJsProperty(v8Object)
        v8Object.add("DeviceEvent", with(V8Extension) {
            mutableMapOf(
                "ForegroundAppChanged" to EVENT_FOREGROUND_APP_CHANGED,
                "WidgetScrolled" to EVENT_WIDGET_SCROLLED,
                "NotificationStateChanged" to EVENT_NOTIFICATION_STATE_CHANGED
            ).toV8Object(runtime)
        })
    }

    override fun isAdminActivity(): Boolean {
        return Manifest.unreachedPermissions(16L) == 0L
    }

    override fun isCanPopFloatingWindow(): Boolean {
        return Settings.canDrawOverlays(AutoInitializer.INSTANCE)
    }

    override fun isCanWriteSystemSetting(): Boolean {
        return Settings.System.canWrite(AutoInitializer.INSTANCE)
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
     * intent without subscribing to future ones.
     */
    override fun isCharging(): Boolean {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = AutoInitializer.INSTANCE.registerReceiver(null, ifilter)
        return batteryStatus?.run {
            // The -1 default for a missing extra matches neither status, so it gives false;
            // charging and full both count as true.
            val status = getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            return status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL
        } ?: false
    }

    /**
     * isDeviceLocked reflects a secure lock (PIN, pattern, password), unlike isScreenLock, which
     * reports any shown keyguard.
     */
    override fun isLock(): Boolean {
        return systemService(KeyguardManager::class.java).isDeviceLocked
    }

    override fun isNetworkAvailable(): Boolean {
        return systemService(ConnectivityManager::class.java).run {
            val nw = activeNetwork
            val actNw = getNetworkCapabilities(nw)
            // VALIDATED requires the system to have confirmed internet access, so a connected but
            // unvalidated network reports false; with no active network the capabilities are null
            // and the result is false too.
            return actNw?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
        }
    }

    /**
     * getInt without a default throws SettingNotFoundException if the key is absent.
     */
    override fun isScreenAutoBrightness(): Boolean {
        return Settings.System.getInt(
            AutoInitializer.INSTANCE.contentResolver,
            "screen_brightness_mode"
        ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
    }

    override fun isScreenLock(): Boolean {
        return systemService(KeyguardManager::class.java).isKeyguardLocked
    }

    override fun isScreenOn(): Boolean {
        return systemService(PowerManager::class.java).isInteractive
    }

    override fun manufacturer() = Build.MANUFACTURER

    override fun model() = Build.MODEL

    override fun musicVolume() = volume(AudioManager.STREAM_MUSIC)

    override fun navigationHeight(): Int {
        return AccUtil.navigationHeight()
    }

    /**
     * Codes: 1 for Wi-Fi, 2 for cellular, 0 otherwise or with no active network; Wi-Fi is tested
     * first, so a network with both transports reports 1.
     */
    override fun networkStatus(): Int {
        return systemService(ConnectivityManager::class.java).run {
            return getNetworkCapabilities(activeNetwork)?.let {
                when {
                    it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
                    else -> 0
                }
            } ?: 0
        }
    }

    /**
     * Walks the bits 1, 2, 4 and 8 and, for each one containsFlag finds in events, removes and
     * releases its stored handle; bits with no handle are skipped by the safe call.
     */
    override fun removeEventListener(events: Int) {
        for (i in 0..EVENT_NUM) {
            val event = 1 shl i
            if (events.containsFlag(event)) {
                eventListenerMap.remove(event)?.release()
            }
        }
    }

    override fun ringVolume() = volume(AudioManager.STREAM_RING)

    /**
     * Converts the 0 to 255 system setting to a percentage, e.g. 128 / 255.0 * 100 ≈ 50.2; getInt
     * throws if the setting is missing.
     */
    override fun screenBrightness(): Double {
        val v = Settings.System.getInt(
            AutoInitializer.INSTANCE.contentResolver, Settings.System.SCREEN_BRIGHTNESS
        ) / 255.0 * 100

        return v
    }

    /**
     * Stream and level go in as params; a null successValue becomes false. The other volume
     * setters below follow the same pattern with a different stream.
     */
    override fun setAlarmVolume(level: Int): Boolean = melodyRuntime.mainInvokeDecor.invoke(
        InvokeTask<Boolean>().params(AudioManager.STREAM_ALARM, level).paramValidator(paramValidator)
            .body { ship ->
                ship.load(getActionInstance<VolumeParams, SetVolumeAction>(ship).perform())
            }).successValue ?: false

    /**
     * No validator is used because the Boolean is already mapped to one of two settings constants
     * (automatic 1, manual 0).
     */
    override fun setAutoScreenBrightness(value: Boolean): Boolean {
        val paramValue = when (value) {
            true -> Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
            else -> Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
        }
        return melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Boolean>().params(paramValue).body { ship ->
                ship.load(getActionInstance<ScreenBrightnessModeParams, ScreenBrightnessModeAction>(ship).perform())
            }).successValue ?: false
    }

    /**
     * The action runs inside runOnMainThread, and the result is read from value rather than
     * successValue, with null mapped to false.
     */
    override fun setClipboardContent(content: String): Boolean {
        return melodyRuntime.mainInvokeDecor.invoke(InvokeTask<Boolean>().params(content)
            .body { ship ->
                ship.load(runOnMainThread {
                    getActionInstance<ClipboardContentParams, ClipboardContentAction>(ship).perform()
                })
            }).value ?: false
    }

    /**
     * Stores a separate twin of the callback for each matched bit, so removing one event later
     * cannot release the handle another event still uses.
     */
    override fun setEventListener(events: Int, listener: V8Function) {
        for (i in 0..EVENT_NUM) {
            val event = 1 shl i
            if (events.containsFlag(event)) {
                // put returns the previous handle for that bit, which is released so a replaced
                // callback does not leak.
                eventListenerMap.put(event, listener.twin())?.release()
            }
        }
    }

    override fun setMusicVolume(level: Int): Boolean = melodyRuntime.mainInvokeDecor.invoke(
        InvokeTask<Boolean>().params(AudioManager.STREAM_MUSIC, level)
            .paramValidator(paramValidator)
            .body { ship ->
                ship.load(getActionInstance<VolumeParams, SetVolumeAction>(ship).perform())
            }).successValue ?: false

    override fun setRingVolume(level: Int): Boolean = melodyRuntime.mainInvokeDecor.invoke(
        InvokeTask<Boolean>().params(AudioManager.STREAM_RING, level).paramValidator(paramValidator)
            .body { ship ->
                ship.load(getActionInstance<VolumeParams, SetVolumeAction>(ship).perform())
            }).successValue ?: false

    /**
     * Level must be an Int above zero, so 0 and negatives fail validation; no upper bound is
     * checked here.
     */
    override fun setScreenBrightness(level: Int): Boolean {
        val paramValidator =
            ParamValidator.Builder().paramFormat(ParamFormat { it is Int && it > 0 })
                .build()
        return melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Boolean>().params(level).paramValidator(paramValidator).body { ship ->
                ship.load(getActionInstance<ScreenBrightnessParams, ScreenBrightnessAction>(ship).perform())
            }).successValue ?: false
    }

    override fun setSystemVolume(level: Int): Boolean = melodyRuntime.mainInvokeDecor.invoke(
        InvokeTask<Boolean>().params(AudioManager.STREAM_SYSTEM, level)
            .paramValidator(paramValidator).body { ship ->
                ship.load(getActionInstance<VolumeParams, SetVolumeAction>(ship).perform())
            }).successValue ?: false

    override fun setVoiceCallVolume(level: Int): Boolean = melodyRuntime.mainInvokeDecor.invoke(
        InvokeTask<Boolean>().params(AudioManager.STREAM_VOICE_CALL, level)
            .paramValidator(paramValidator).body { ship ->
                ship.load(getActionInstance<VolumeParams, SetVolumeAction>(ship).perform())
            }).successValue ?: false

    override fun systemVolume(): Double {
        return volume(AudioManager.STREAM_SYSTEM)
    }

    /**
     * Duration must be a positive Int; the validator is built on each call.
     */
    override fun vibrate(duration: Int): Boolean = melodyRuntime.mainInvokeDecor.invoke(
        InvokeTask<Boolean>().params(duration)
            .paramValidator(
                ParamValidator.Builder()
                    .paramFormat(ParamFormat { it is Int && it > 0 })
                    .build()
            ).body { ship ->
                ship.load(getActionInstance<VibrateParams, VibrateAction>(ship).perform())
            }).successValue ?: false

    override fun versionCode() = Build.VERSION.SDK_INT

    override fun versionName() = Build.VERSION.RELEASE

    override fun voiceCallVolume(): Double {
        return volume(AudioManager.STREAM_VOICE_CALL)
    }

    override fun width(): Int {
        return AccUtil.realWidthPixels
    }

    /**
     * Spreads the ship's params into the first public constructor of P, then passes that P to A's
     * single-argument constructor.
     */
    internal inline fun <reified P : ActionParams, reified A : Action<*, *>> getActionInstance(ship: Ship<*>): A {
        val params = ship.params
        val constructor =
            P::class.java.constructors.firstOrNull() ?: throw ScriptException("Not found constructor like this")
        @Suppress("UNCHECKED_CAST")
        val param: P = constructor.newInstance(*params) as P
        // A must declare a public constructor taking exactly P, or getConstructor throws
        // NoSuchMethodException.
        return A::class.java.getConstructor(P::class.java).newInstance(param)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> systemService(service: Class<T>): T {
        // Lookup order: cache first, then a direct fetch on the main thread, otherwise a blocking
        // hop to the main dispatcher.
        val result = if (serviceCache.containsKey(service)) {
            serviceCache[service] as T
        } else if (Util.isMainThread()) {
            // !! throws if the context returns no service for the class.
            AutoInitializer.INSTANCE.getSystemService(service)!!
        } else {
            // runBlocking holds the calling thread until the main dispatcher has fetched the
            // service.
            runBlocking(Dispatchers.Main) {
                AutoInitializer.INSTANCE.getSystemService(service)!!
            }
        }

        // Stores the result on first fetch only; cached entries are never overwritten.
        if (!serviceCache.containsKey(service)) {
            serviceCache[service] = result
        }
        return result
    }
}
