/*
 * Places solid-colour rectangles over the screen as overlay windows, each under a script-chosen
 * tag. add, remove and removeAll all change the WindowManager and the shared tag-to-view map
 * inside runOnMainThread blocks. Adding a tag that is already in use replaces its old view.
 * Closing the module removes every view that is still shown.
 */
package com.dordevo.auto.runtime.module.ui.shield

import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.ui.shield.inter.ShieldModuleAction
import java.io.IOException

class ShieldModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), ShieldModuleAction {

    companion object KEY : Key<ShieldModule>("shield")

    /**
     * Tag to overlay view currently attached to the WindowManager; entries are removed when their
     * view is removed.
     */
    val map = mutableMapOf<String, View>()

    @Throws(IOException::class)
    override fun close() {
        super.close()
        /**
         * Runs after the base close, so any views still in map are detached from the window
         * manager.
         */
        clear()
    }

    /**
     * Color.parseColor runs before anything is posted, so a malformed colour string throws here
     * and nothing is added.
     */
    override fun add(tag: String, colorHexString: String, x: Int, y: Int, w: Int, h: Int): Boolean {
        val shieldView = View(AutoInitializer.INSTANCE).apply {
            setBackgroundColor(Color.parseColor(colorHexString))
        }
        val params = WindowManager.LayoutParams().apply {
            // TYPE_APPLICATION_OVERLAY is the overlay type on Android O and later; older versions
            // use TYPE_PHONE.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            gravity = Gravity.TOP or Gravity.START
            format = PixelFormat.TRANSLUCENT
            // FLAG_NOT_FOCUSABLE keeps key input going to the windows underneath.
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            width = w
            height = h
            this.x = x
            this.y = y
        }
        runOnMainThread {
            val manager = AutoInitializer.INSTANCE.getSystemService(WindowManager::class.java)!!
            // The new view is attached before any old view under the same tag is taken down, so
            // the tag never goes without a view.
            manager.addView(shieldView, params)
            map.remove(tag)?.run {
                manager.removeView(this)
            }
            map[tag] = shieldView
        }
        // Returns true once the work has been posted, whether or not addView later succeeds.
        return true
    }

    override fun remove(tag: String) {
        runOnMainThread {
            val manager = AutoInitializer.INSTANCE.getSystemService(WindowManager::class.java)!!
            // An unknown tag removes nothing.
            map.remove(tag)?.run {
                manager.removeView(this)
            }
        }
    }

    private fun clear() {
        runOnMainThread {
            val manager = AutoInitializer.INSTANCE.getSystemService(WindowManager::class.java)!!
            map.values.forEach {
                manager.removeView(it)
            }
            map.clear()
        }
    }

    override fun removeAll() {
        clear()
    }
}
