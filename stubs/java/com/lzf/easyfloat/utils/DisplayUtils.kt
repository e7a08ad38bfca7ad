/*
 * Stand-in for com.lzf.easyfloat.utils.DisplayUtils of EasyFloat (not served by Maven Central).
 * Only the members the project calls, read from the system dimensions and display metrics.
 */
package com.lzf.easyfloat.utils

import android.annotation.SuppressLint
import android.content.Context

object DisplayUtils {

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimension(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun getStatusBarHeight(context: Context): Int = systemDimension(context, "status_bar_height")

    fun getNavigationBarCurrentHeight(context: Context): Int = systemDimension(context, "navigation_bar_height")

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
