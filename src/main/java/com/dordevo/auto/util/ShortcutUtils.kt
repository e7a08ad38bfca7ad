/*
 * Creates pinned home-screen shortcuts and routes their launches to registered callbacks.
 * createShortcut packs the id and a JSON form of the params into an intent aimed at
 * ShortcutCallbackActivity. When the shortcut is tapped, that activity calls notifyShortcutEvent,
 * which runs the per-id callback and then every catch-all callback. The listener map, the set and
 * receiverActivityClass are process-wide state shared with that activity, so a listener sees only
 * taps that arrive after it is registered.
 */
package com.dordevo.auto.util

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import kotlin.reflect.KClass
import mh.awesome.util.GsonUtil

/**
 * 快捷方式创建基础工具
 */
object ShortcutUtils {
    /**
     * Holds one callback per id; registering again for the same id replaces the earlier callback.
     */
    private val specificShortcutEventMap = mutableMapOf<String, (id: String, params: Map<String, String>) -> Unit>()
    /**
     * Holds catch-all callbacks; because this is a set, adding the same lambda instance twice
     * keeps a single copy.
     */
    private val allShortcutEventSet = mutableSetOf<(id: String, params: Map<String, String>) -> Unit>()
    internal const val SHORTCUT_ID_KEY = "shortcut_id_key"
    internal const val SHORTCUT_DATA_KEY = "shortcut_data_key"

    /**
     * 创建快捷方式，自带回调说明，不需要使用receiverActivity以除去其他合适的快捷方式实现
     * @param  shortcutId 快捷方式id
     * @param  callbackParams 快捷方式参数，适用于快捷方式执行何种任务，方便使用混合框架场景
     * @return 是否已请求创建快捷方式
     */
    fun createShortcut(context: Context, shortcutId: String, iconBitmap: Bitmap, title: String, callbackParams: Map<String, String>): Boolean {
        // Returns false with no side effects when the launcher cannot pin; the true below only
        // means the request was sent, not that the user accepted it.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return false

        val builder = ShortcutInfoCompat.Builder(context, shortcutId)
            .setIcon(IconCompat.createWithBitmap(iconBitmap))
            .setShortLabel(title)
        val intent = Intent(context, ShortcutCallbackActivity::class.java)
        // Shortcut intents must carry an action, so ACTION_VIEW is set even though
        // ShortcutCallbackActivity never reads it.
        intent.action = Intent.ACTION_VIEW
        intent.putExtra(SHORTCUT_ID_KEY, shortcutId)
        // Params travel as JSON and are parsed back on tap, where only string values survive.
        intent.putExtra(SHORTCUT_DATA_KEY, GsonUtil.toJson(callbackParams))

        val pinnedShortcutInfo = builder.setIntent(intent).build()
        // Request code 0 with the same target means every call reuses one PendingIntent, updated
        // in place; its sender fires once the pin is confirmed.
        val req = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, CreateShortcutReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        ShortcutManagerCompat.requestPinShortcut(context, pinnedShortcutInfo, req.intentSender)
        return true
    }

    /**
     * 添加事件监听,如果事件id==null,则所有的都会收到
     * @param shortcutId  快捷方式id
     * @param callback 回调 快捷方式id 快捷方式数据
     */
    fun addShortcutEventListener(
        shortcutId: String? = null, callback: (id: String, params: Map<String, String>) -> Unit,
    ) {
        if (shortcutId != null) {
            specificShortcutEventMap[shortcutId] = callback
        }else{
            allShortcutEventSet.add(callback)
        }
    }

    /**
     * 删除事件回调
     * @param shortcutId  快捷方式id
     * @param callback 回调 快捷方式id 快捷方式数据，当id为空的时候才有用
     */

    fun removeShortcutEventListener(
        shortcutId: String? = null, callback: ((id: String, params: Map<String, String>) -> Unit)? = null,
    ) {
        if (shortcutId != null) {
            // Removing by id drops that id's callback whatever callback is passed; the callback
            // argument matters only when shortcutId is null.
            specificShortcutEventMap.remove(shortcutId)
        }else{
            allShortcutEventSet.remove(callback)
        }
    }

    internal fun notifyShortcutEvent(shortcutId: String, params: Map<String, String>) {
        // Runs the per-id callback first, then the catch-all ones; an id with no per-id callback
        // reaches only the catch-all set.
        specificShortcutEventMap[shortcutId]?.let {
            it.invoke(shortcutId, params)
        }
        for (cb in allShortcutEventSet) {
            cb.invoke(shortcutId, params)
        }
    }

    //接收创建结果Activity
    internal var receiverActivityClass: KClass<*>? = null

    /**
     * 设置接收快捷方式的activity，不在activity中处理参数需要设置这个activity
     * @param kClass  接收快捷方式的activity类
     */
    fun <T : Activity> setReceiverActivity(kClass: KClass<T>) {
        // Stored for ShortcutCallbackActivity, which forwards every later tap to this class; only
        // one receiver is kept at a time.
        receiverActivityClass = kClass
    }

}
