/*
 * Runs an Android accessibility service that turns raw accessibility events into a tracked active
 * window, a short notification and toast cache, and callbacks to registered listeners.
 * onAccessibilityEvent routes each event by type to a handler, which copies the fields it needs
 * and queues a task on activeWindowChannel; one coroutine drains that channel, so tasks run one at
 * a time in arrival order. Window-state events fill windowDigestCache with package and class
 * names, and active-window handling joins those names onto a window to build ActiveWindowInfo,
 * first as an incomplete entry while no class name is known. Service state lives in the companion
 * and is persisted through the ACC_CRASHED flag, which is set to true when an instance is built
 * and back to false in onUnbind.
 */
package com.dordevo.auto

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.data.ds.DeviceData
import com.dordevo.auto.model.internal.AccEvent
import com.dordevo.auto.model.internal.NotificationEvent
import com.dordevo.auto.util.BitUtils
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.containsFlag

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import mh.awesome.util.Extension.TAG

class AccService : AccessibilityService() {

    companion object {

        /**
         * The initial state is read synchronously from stored preferences: if ACC_CRASHED is still
         * true, the previous instance never reached onUnbind, so the state starts as Crashed;
         * otherwise it starts as Destroyed.
         */
        private val stateFlowInner: MutableStateFlow<AccState> = MutableStateFlow(
            runBlocking {
                val resumable = DeviceData.data
                    .map {
                        it[DeviceData.ACC_CRASHED.key] ?: DeviceData.ACC_CRASHED.default
                    }
                    .first()
                if (resumable) AccState.Crashed else AccState.Destroyed
            }
        )

        /**
         * Observe state changes of accessibility service
         *
         */
        val stateFlow: StateFlow<AccState> = stateFlowInner

        @Deprecated("")
        val stateLiveData: LiveData<AccState> = stateFlow.asLiveData()

        /**
         * Mirror of the last value passed to setState; unlike the flow, it is assigned even when
         * the new value equals the old one.
         */
        private var currentState = stateFlow.value
        val state: AccState get() = currentState

        /**
         * Non-null only while the state is Active, which onServiceConnected sets and onUnbind
         * replaces with Destroyed.
         */
        val instance: AccService? get() = (state as? AccState.Active)?.acc

        val isActive: Boolean get() = state is AccState.Active

        /**
         * Synthetic event type for AccEvents sent once the active window is settled; it is a
         * single bit, so it can be OR-ed into the mask given to registerEventListener.
         */
        const val TYPE_ACTIVE_WINDOW_CHANGED = 0x10000000

        /**
         * Logs every call, but flow observers only get a new value when it differs from the
         * current one.
         */
        private fun setState(value: AccState) {
            LsLog.i("StateChanged", "acc: $currentState -> $value")
            if (value != currentState) {
                stateFlowInner.value = value
            }
            currentState = value
        }

        /**
         * Placeholder for package or class names an event did not provide; cacheWindowDigest
         * treats it as replaceable.
         */
        const val DEFAULT_DIGEST = "UNKNOWN"
    }

    /**
     * Default-dispatcher scope for the channel consumer and every listener callback; it is
     * cancelled in onDestroy.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Unlimited capacity, so trySend does not drop tasks while the channel is open; the consumer
     * started in init runs them one after another.
     */
    private val activeWindowChannel = Channel<suspend () -> Unit>(Channel.UNLIMITED)

    /**
     * Last completed active window; first assigned in onServiceConnected, then by
     * cacheActiveWindowInfo whenever a class name is known.
     */
    @Volatile
    private lateinit var activeWindowInfo: ActiveWindowInfo

    /**
     * A window seen as active whose class name is not known yet; it is cleared as soon as a
     * complete entry replaces it.
     */
    @Volatile
    internal var incompleteActiveWindowInfo: ActiveWindowInfo? = null

    /**
     * Window id to (package name, class name), filled from window-state events and read to name
     * windows in handleActiveWindowChangedEvent and record.
     */
    private val windowDigestCacheInner: ConcurrentHashMap<Int, Pair<String, String>> =
        ConcurrentHashMap()
    val windowDigestCache: Map<Int, Pair<String, String>> get() = windowDigestCacheInner

    /**
     * TODO thread safe
     */
    var notificationEventCache = emptyList<Pair<AccEvent, Long>>()
        private set

    /**
     * Keyed by the listener's hashCode, so registering the same listener again replaces its event
     * mask instead of adding a second entry.
     */
    private var accEventListenerMap: Map<Int, Pair<AccEventListener, Int>> = emptyMap()

    /**
     * Like the other listener collections, this is immutable and replaced whole inside
     * synchronized methods, so event threads iterate a snapshot without taking the lock.
     */
    private var activeWindowChangedListenerSet: Set<ActiveWindowChangedListener> = emptySet()

    private var keyEventInterceptorList: List<KeyEventInterceptor> = emptyList()

    init {
        // Single consumer of the channel: each task finishes before the next starts, which keeps
        // cache updates from different events from interleaving.
        scope.launch {
            for (task in activeWindowChannel) {
                task()
            }
        }
        // Blocks construction until the flag is written as true; it stays true until onUnbind
        // writes false, which lets the companion report Crashed on the next start.
        runBlocking {
            val resumable = DeviceData.data
                .map {
                    it[DeviceData.ACC_CRASHED.key] ?: DeviceData.ACC_CRASHED.default
                }
                .first()
            if (resumable) {
                LsLog.v(TAG, "AccService restore in crashed")
            }
            DeviceData.edit {
                it[DeviceData.ACC_CRASHED.key] = true
            }
        }
    }

    /**
     * Builds ActiveWindowInfo and decides whether it is complete. Without a class name, it is
     * parked in incompleteActiveWindowInfo and nobody is notified. With one, it becomes the active
     * window, listeners get onChanged, and event listeners get a TYPE_ACTIVE_WINDOW_CHANGED
     * AccEvent that carries the root node.
     */
    internal fun cacheActiveWindowInfo(
        window: AccessibilityWindowInfo,
        rootAccNodeInfo: AccessibilityNodeInfo?,
        packageName: String,
        className: String?
    ) {
        val primary = AccUtil.getPrimary(packageName)
        val cur = ActiveWindowInfo(
            window = window,
            packageName = packageName,
            className = className,
            primary = primary
        )
        if (MelodyClient.Config.isDebug) {
            LsLog.v(
                "UIChanged",
                "[NewActiveWindowCache]\ncur:$cur\nold:$activeWindowInfo"
            )
        }
        if (className == null) {
            incompleteActiveWindowInfo = cur
        } else {
            incompleteActiveWindowInfo = null
            activeWindowInfo = cur
            if (MelodyClient.Config.isDebug) {
                // Debug-only check that the event's window is the one the system currently marks
                // as active.
                val windowStackPeek =
                    windows.firstOrNull { it.isActive }?.id

                val eventWindowId = window.id
                if (windowStackPeek == null || eventWindowId != windowStackPeek) {
                    LsLog.v(
                        "UIChanged",
                        "[NewActiveWindowValidate] event:$eventWindowId windows:$windowStackPeek, packageName:$packageName, className:$className"
                    )
                }
            }
            onChanged(cur)
            onAccEvent(
                AccEvent(
                    eventType = AccService.TYPE_ACTIVE_WINDOW_CHANGED,
                    windowId = window.id,
                    accNodeInfo = rootAccNodeInfo
                )
            )
        }
    }

    /**
     * 缓存通知，缓存时间为3秒
     *
     * @param event
     */
    internal fun cacheNotificationEvent(event: AccEvent) {
        // Entries older than 3000 ms are dropped on each insert before the new one is appended;
        // for example, at now = 10000 an entry cached at 6999 is removed and one cached at 7000
        // stays. The list is reassigned, so readers holding the old list are unaffected.
        val now = System.currentTimeMillis()
        notificationEventCache = notificationEventCache.filter {
            now <= it.second.plus(3000)
        } + Pair(event,now)
    }

    /**
     * 缓存窗口ID对应的包名和类名，超过100条时移除一个已不存在的窗口
     */
    internal fun cacheWindowDigest(windowId: Int, packageName: String, className: String) {
        // Above 100 entries, at most one key is evicted per call: the first cached id that no
        // current window has.
        if (windowDigestCacheInner.size > 100) {
            val windows = windows.map { it.id }
            windowDigestCacheInner.remove(
                windowDigestCacheInner.keys
                    .find {
                        !windows.contains(it)
                    }
            )
        }
        val pair = windowDigestCacheInner[windowId]
        // An existing pair is kept unless either half is DEFAULT_DIGEST; for example, (pkg,
        // UNKNOWN) is overwritten by a later (pkg, Main), but (pkg, A) is not replaced by (pkg,
        // B).
        if (pair == null || pair.first == DEFAULT_DIGEST || pair.second == DEFAULT_DIGEST) {
            windowDigestCacheInner.put(windowId, Pair(packageName, className))
        }
    }

    /**
     * 过滤无用窗口
     */
    private fun filterUselessWindow(windowId: Int, eventWindow: AccessibilityWindowInfo?): AccessibilityWindowInfo? {
        // Prefers the window attached to the event's root node and falls back to searching the
        // current window list by id.
        val window = eventWindow
            ?: windows.find {
                it.id == windowId
            }
        if (window == null) {
            if (MelodyClient.Config.isDebug) {
                LsLog.v("UIChanged", "[UselessWindowEvent] Not found this window, windowId:$windowId")
            }
            return null
        }
        // Input method, split-screen divider and accessibility overlay windows never become the
        // active window.
        when (window.type) {
            AccessibilityWindowInfo.TYPE_INPUT_METHOD,
            AccessibilityWindowInfo.TYPE_SPLIT_SCREEN_DIVIDER,
            AccessibilityWindowInfo.TYPE_ACCESSIBILITY_OVERLAY -> {
                if (MelodyClient.Config.isDebug) {
                    LsLog.v("UIChanged", "[UselessWindowEvent] Useless type of window, window:${with(AccUtil) { window.windowInfoToString() }}")
                }
                return null
            }
            else -> {}
        }
        return window
    }

    /**
     * Handle active window changed event
     *
     * @param windowId 活动窗口ID
     * @param packageName 活动窗口所属包名
     * @param rootAccNodeInfo nullable根节点
     */
    internal fun handleActiveWindowChangedEvent(
        windowId: Int,
        packageName: String,
        rootAccNodeInfo: AccessibilityNodeInfo?
    ) {
        // The class name comes only from the digest cache; if no window-state event has named this
        // window yet, it is null, so cacheActiveWindowInfo stores an incomplete entry that
        // onWindowStateChanged can complete later.
        val targetWindow = filterUselessWindow(windowId, rootAccNodeInfo?.window)
        targetWindow?.also {
            record(TYPE_ACTIVE_WINDOW_CHANGED, windowId, rootAccNodeInfo)
            cacheActiveWindowInfo(
                window = it,
                rootAccNodeInfo = rootAccNodeInfo,
                packageName = packageName,
                className = windowDigestCacheInner[windowId]?.second
            )
        }
    }

    internal fun onAccEvent(accEvent: AccEvent) {
        // The listener's mask must contain every bit of the event type. With events = 0x800 or
        // 0x1000 = 0x1800 (content changed or scrolled), a scroll event gives 0x1800 and 0x1000 =
        // 0x1000, which matches. Each delivery runs in its own coroutine, so listeners run
        // concurrently and in no fixed order.
        accEventListenerMap.values.forEach { (listener, events) ->
            if (events and accEvent.eventType == accEvent.eventType) {
                scope.launch { listener.onAccEvent(accEvent) }
            }
        }
    }

    /**
     * Each listener is called in its own coroutine, so a slow listener does not hold up the
     * channel consumer.
     */
    private fun onChanged(activeWindowInfo: ActiveWindowInfo) {
        activeWindowChangedListenerSet.forEach { listener ->
            scope.launch {
                listener.onChanged(
                    activeWindowInfo
                )
            }
        }
    }

    /**
     * 普通事件，需要活动窗口判定以执行任务
     *
     * @param event 无障碍事件
     */
    private fun onCommonChanged(event: AccessibilityEvent) {
        // Event fields are copied before queuing because the task runs later on another thread,
        // after onAccessibilityEvent has returned.
        val eventType = event.eventType
        val windowId = event.windowId
        val accNodeInfo = event.source
        activeWindowChannel.trySend {
            record(
                eventType = eventType,
                windowId = windowId,
                rootAccNodeInfo = accNodeInfo
            )
            onAccEvent(
                AccEvent(
                    eventType = eventType,
                    windowId = windowId,
                    accNodeInfo = accNodeInfo
                )
            )
        }
    }

    /**
     * 处理通知栏事件
     * (Toast, Notification)
     *
     * @param event 无障碍事件
     */
    private fun onNotificationStateChanged(event: AccessibilityEvent) {
        val eventType = event.eventType
        val eventTime = event.eventTime
        val packageName = event.packageName?.toString()
        val className = event.className?.toString()
        val windowId = event.windowId
        // The text is copied into a new list for the same reason: the queued task reads it after
        // the callback has returned.
        val textList = event.text.toList()
        activeWindowChannel.trySend {
            if (MelodyClient.Config.isDebug) {
                val text = textList.joinToString()
                LsLog.v("UIChanged", "[NotificationStateChanged] packageName:$packageName, className:$className, windowId:$windowId, text:$text")
            }
            if (packageName == null) {
                return@trySend
            }
            // Toasts give type 0 and notifications give type 1; other class names, and events
            // without text, produce nothing.
            val toastFlag = className?.contains("android.widget.Toast") == true
            if (toastFlag || className?.contains("android.app.Notification") == true) {
                val text = textList.firstOrNull()?.toString()
                if (text != null) {
                    // eventTime is on the uptime clock, so it is shifted to wall-clock time by the
                    // event's age: with now = 1,000,000, uptime = 50,000 and eventTime = 49,800,
                    // the stored time is 999,800.
                    val notificationEvent = NotificationEvent(
                        type = if (toastFlag) 0 else 1,
                        eventTime = System.currentTimeMillis().minus(
                            SystemClock.uptimeMillis().minus(eventTime)
                        ),
                        packageName = packageName,
                        text = text,
                        primary = null
                    )
                    val accEvent = AccEvent(
                        eventType = eventType,
                        windowId = windowId,
                        notificationEvent = notificationEvent
                    )
                    // Cached before dispatch, so a listener reacting to this event already finds
                    // it in notificationEventCache.
                    cacheNotificationEvent(accEvent)
                    onAccEvent(accEvent)
                }
            }
        }
    }

    /**
     * 处理窗口改变事件
     * Change from accessibility window manage rather than window state
     *
     * @param event
     */
    private fun onWindowChanged(event: AccessibilityEvent) {
        // windowChanges only exists from API 28, so on older versions this event is ignored and
        // window tracking relies on onWindowStateChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val windowId = event.windowId
            val types = event.windowChanges
            // The active window's root is read now, on the event thread; the queued task compares
            // its window id with the event's id.
            val activeWindow = rootInActiveWindow
            activeWindowChannel.trySend {
                if (MelodyClient.Config.isDebug) {
                    LsLog.v("UIChanged", "[WindowChanged] windowId:$windowId, types:${with(BitUtils) { types.flagsToString {
                        AccUtil.singleWindowChangeTypeToString(it)
                    } }}")
                }
                // Only an addition or activation of the window that is currently the active root
                // counts; other changes, or a mismatched id, only log in debug.
                if (types.containsFlag(AccessibilityEvent.WINDOWS_CHANGE_ADDED) || types.containsFlag(AccessibilityEvent.WINDOWS_CHANGE_ACTIVE)) {
                    if (activeWindow != null && windowId == activeWindow.windowId) {
                        val packageName = activeWindow.packageName?.toString() ?: DEFAULT_DIGEST
                        handleActiveWindowChangedEvent(
                            windowId = activeWindow.windowId,
                            packageName = packageName,
                            rootAccNodeInfo = activeWindow
                        )
                    } else if (MelodyClient.Config.isDebug) {
                        LsLog.v("UIChanged", "WindowId unmatched, event:$windowId, root:${activeWindow?.windowId}")
                    }
                }
            }
        }
    }

    /**
     * 处理窗口内容发生改变事件
     *
     * @param event 无障碍事件
     */
    private fun onWindowContentChanged(event: AccessibilityEvent) {
        if (event.contentChangeTypes == 0) {
            // skip events whose content change type is undefined
            return
        }
        val eventType = event.eventType
        val windowId = event.windowId
        val accNodeInfo = event.source
        // Content changes go to event listeners only, with no record call and no window
        // bookkeeping.
        activeWindowChannel.trySend {
            onAccEvent(
                AccEvent(
                    eventType = eventType,
                    windowId = windowId,
                    accNodeInfo = accNodeInfo
                )
            )
        }
    }

    /**
     * 处理窗口状态的改变事件
     * 活动窗口精确定位的关键条件
     *
     * @param event 无障碍事件
     */
    private fun onWindowStateChanged(event: AccessibilityEvent) {
        val windowId = event.windowId
        val accNodeInfo = event.source
        // Missing names become DEFAULT_DIGEST, so the digest can be replaced when a later event
        // supplies them.
        val packageName = event.packageName?.toString() ?: DEFAULT_DIGEST
        val className = event.className?.toString() ?: DEFAULT_DIGEST
        val isFullscreen = event.isFullScreen
        activeWindowChannel.trySend {
            if (MelodyClient.Config.isDebug) {
                LsLog.v(
                    "UIChanged",
                    "[WindowStateChanged] windowId:$windowId, packageName:$packageName, className:$className, fullscreen:$isFullscreen"
                )
            }
            // Runs before the active-window step, so that handleActiveWindowChangedEvent on older
            // versions finds the class name that was just cached.
            cacheWindowDigest(
                windowId = windowId,
                packageName = packageName,
                className = className
            )

            // From API 28, onWindowChanged picks the active window, so this event only completes a
            // pending incomplete entry with the same window id; before API 28, it drives
            // active-window detection itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val incompleteActiveWindow = incompleteActiveWindowInfo
                if (incompleteActiveWindow != null && incompleteActiveWindow.window?.id == windowId) {
                    cacheActiveWindowInfo(
                        window = incompleteActiveWindow.window,
                        rootAccNodeInfo = accNodeInfo,
                        packageName = packageName,
                        className = className
                    )
                }
            } else {
                handleActiveWindowChangedEvent(
                    windowId = windowId,
                    packageName = packageName,
                    rootAccNodeInfo = accNodeInfo
                )
            }
        }
    }

    /**
     * Debug-only trace: logs the event with its cached names, walks the node tree to build one
     * detail line per node, and writes those lines only when outputVerboseAccEventLog is on.
     */
    private fun record(eventType: Int, windowId: Int, rootAccNodeInfo: AccessibilityNodeInfo?) {
        if (!MelodyClient.Config.isDebug) return
        val config = MelodyClient.Config
        // 优先使用根节点的窗口ID
        val windowFlatInfo = windowDigestCache[rootAccNodeInfo?.windowId ?: windowId]
        val detailsInfo =
            StringBuilder("packageName:${windowFlatInfo?.first}, windowName:${windowFlatInfo?.second}, windowId:$windowId")
        LsLog.v(
            "UIChanged",
            "[${with(AccUtil) { eventType.eventTypeToString() }}] $detailsInfo")
        detailsInfo.append("\n")
        if (rootAccNodeInfo == null) {
            detailsInfo.append("source is null")
        }
        rootAccNodeInfo?.also {
            with(AccUtil) { it.iterate { index, depth, curNode: AccessibilityNodeInfo ->
                val info = with(AccUtil) { curNode.details(config.outputVerboseAccEventLog) }
                detailsInfo.append("$index,$info").append("\n")
                return@iterate true
            } }
        }
        if (config.outputVerboseAccEventLog) {
            LsLog.v("UIChangedDetails", "WindowDetails\n$detailsInfo")
        }
    }

    @Synchronized
    fun addActiveWindowChangedListener(listener: ActiveWindowChangedListener) {
        activeWindowChangedListenerSet = activeWindowChangedListenerSet.plus(listener)
    }

    @Synchronized
    fun addKeyEventInterceptor(interceptor: KeyEventInterceptor) {
        // Removing first means that adding an existing interceptor moves it to the end instead of
        // duplicating it.
        val oldList = keyEventInterceptorList.minus(interceptor)
        keyEventInterceptorList = oldList + interceptor
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event == null) return
        // Only IllegalStateException is caught and logged; any other exception from a handler
        // propagates.
        try {
            when (val eventType = event.eventType) {
                AccessibilityEvent.TYPE_VIEW_CLICKED,
                AccessibilityEvent.TYPE_VIEW_LONG_CLICKED,
                AccessibilityEvent.TYPE_VIEW_SCROLLED -> onCommonChanged(event)
                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED -> onWindowContentChanged(event)
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> onWindowStateChanged(event)
                AccessibilityEvent.TYPE_WINDOWS_CHANGED -> onWindowChanged(event)
                AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED -> onNotificationStateChanged(event)
                else -> {}
            }
        } catch (e: IllegalStateException) {
            LsLog.e("Exception", "onAccessibilityEvent: ${e.stackTraceToString()}")
        }
    }

    override fun onCreate() {
        LsLog.v("InvokeMark", LsLog.getConfig().tagObtain.obtain())
    }

    override fun onDestroy() {
        LsLog.v("InvokeMark", LsLog.getConfig().tagObtain.obtain())
        // Cancelling the channel ends the consumer loop and makes later trySend calls fail;
        // cancelling the scope stops pending listener coroutines.
        activeWindowChannel.cancel()
        scope.cancel()
    }

    override fun onInterrupt() {
        LsLog.v("InvokeMark", LsLog.getConfig().tagObtain.obtain())
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        // Interceptors are asked in list order; the first that returns true consumes the key
        // event, and the rest are skipped.
        keyEventInterceptorList.forEach { interceptor ->
            if (interceptor.onKeyEvent(event)) {
                return true
            }
        }
        return super.onKeyEvent(event)
    }

    override fun onServiceConnected() {
        LsLog.v("InvokeMark", LsLog.getConfig().tagObtain.obtain())
        // Seeds activeWindowInfo before the state turns Active, preferring the active window and
        // otherwise the first window; the class name is not known yet.
        val curWindow = windows.firstOrNull { it.isActive } ?: windows.firstOrNull()!!
        val owner = curWindow.root?.packageName?.toString()
        activeWindowInfo = ActiveWindowInfo(
            window = curWindow,
            packageName = owner ?: DEFAULT_DIGEST,
            className = DEFAULT_DIGEST,
            primary = null
        )
        // From here on, instance returns this service.
        setState(AccState.Active(this))
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LsLog.v("InvokeMark", LsLog.getConfig().tagObtain.obtain())
        // Writing false records a clean stop, so the companion's next start reads Destroyed rather
        // than Crashed.
        setState(AccState.Destroyed)
        runBlocking {
            DeviceData.edit {
                it[DeviceData.ACC_CRASHED.key] = false
            }
        }
        return super.onUnbind(intent)
    }

    /**
     *
     * @param accEventListener
     * @param events AccessibilityEvent is an bit-oriented arguments field.
     * For example: events = AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED or AccessibilityEvent.TYPE_VIEW_SCROLLED
     */
    @Synchronized
    fun registerEventListener(accEventListener: AccEventListener, events: Int) {
        // A dispatch already in progress keeps the map it read; the new map takes effect from the
        // next event.
        val oldMap = accEventListenerMap
        accEventListenerMap = oldMap.plus(
            Pair(
                accEventListener.hashCode(),
                Pair(accEventListener, events)
            )
        )
    }

    @Synchronized
    fun removeActiveWindowChangedListener(listener: ActiveWindowChangedListener) {
        activeWindowChangedListenerSet = activeWindowChangedListenerSet.minus(listener)
    }

    @Synchronized
    fun removeKeyEventInterceptor(interceptor: KeyEventInterceptor) {
        keyEventInterceptorList = keyEventInterceptorList.minus(interceptor)
    }

    @Synchronized
    fun unregisterEventListener(accEventListener: AccEventListener) {
        val oldMap = accEventListenerMap
        // Removal is by hashCode, matching how registerEventListener keys its entries.
        accEventListenerMap = oldMap.minus(accEventListener.hashCode())
    }

    val curActiveWindowInfo: ActiveWindowInfo get() = activeWindowInfo

    /**
     * Prefers the pending incomplete entry, so it reflects a newly active window before its class
     * name is known; that entry's class name is null.
     */
    val curExactActiveWindowInfo: ActiveWindowInfo get() = incompleteActiveWindowInfo ?: activeWindowInfo

}
