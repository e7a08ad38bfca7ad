/*
 * Resolves resources and strings through PermissionInitializer.app; dp() rounds value times
 * density, so 10 at density 2.75 gives 28.
 */
package mh.awesome.ui.permission.util

import android.content.res.Resources
import mh.awesome.ui.permission.PermissionInitializer

internal fun Int.dp() = (this * getResource().displayMetrics.density + 0.5f).toInt()

internal fun getResString(resId: Int): String = PermissionInitializer.app.getString(resId)

internal fun getResource(): Resources = PermissionInitializer.app.resources
