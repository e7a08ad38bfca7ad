/*
 * Handles taps on pinned shortcuts. It reads the shortcut id and JSON parameters from the
 * launching intent, notifies ShortcutUtils listeners, and forwards the same extras to the receiver
 * activity if one is registered in ShortcutUtils. It then finishes at once without setting any
 * content view.
 */
package com.dordevo.auto.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import mh.awesome.util.GsonUtil

class ShortcutCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //接受到创建的快捷方式事件
        val shortcutId = intent.getStringExtra(ShortcutUtils.SHORTCUT_ID_KEY)?:""
        // A missing id becomes an empty string and missing data becomes an empty JSON object, so
        // listeners still fire, with empty params.
        val json: String = intent.getStringExtra(ShortcutUtils.SHORTCUT_DATA_KEY)?:"{}"
        val params = mutableMapOf<String, String>()
        try {
            @Suppress("UNCHECKED_CAST") val map = GsonUtil.from(json, Map::class.java) as Map<*, *>
            for ((k, v) in map) {
                // Only String-to-String entries are kept; for example {"a":"1","b":2} yields
                // {a=1}, because Gson reads the number as a Double.
                val key = k as? String ?: continue
                val value = v as? String ?: continue
                params[key] = value
            }
        } catch (e: Exception) {
            // Only the parse itself can throw, so malformed JSON leaves params empty and the flow
            // continues.
            e.printStackTrace()
        }
        LsLog.i("快捷方式被点击->id:$shortcutId,params:$params")
        ShortcutUtils.notifyShortcutEvent(shortcutId, params)

        ShortcutUtils.receiverActivityClass?.let { clz ->
            Intent(this, clz.java).also {
                it.putExtra(ShortcutUtils.SHORTCUT_ID_KEY, shortcutId)
                // The raw JSON string is forwarded, not the filtered map.
                it.putExtra(ShortcutUtils.SHORTCUT_DATA_KEY, json)
                startActivity(it)
            }
        }
        finish()
    }
}
