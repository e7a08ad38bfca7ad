/*
 * Full display size in pixels, status and navigation bars included.
 */
package com.dordevo.auto.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

/**
 * 屏幕的真实尺寸（像素），包含状态栏与导航栏
 */
fun getRealDisplaySize(context: Context): Point {
    // The !! throws when no window manager is available.
    val windowManager = context.getSystemService(WindowManager::class.java)!!
    // Android 11 and later read the largest window metrics. Older versions use the deprecated
    // real-size call.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = windowManager.maximumWindowMetrics.bounds
        Point(bounds.width(), bounds.height())
    } else {
        Point().also {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealSize(it)
        }
    }
}
