/*
 * Android Context helpers: binding a service as a suspend call, reading the app's own version code
 * and name, and hiding or showing the soft keyboard for an activity's focused view.
 */
package mh.awesome.util

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the continuation handed to MServiceConnection is resumed, or resumes at once with
 * a Failure when bindService returns false. BIND_AUTO_CREATE creates the service if it is not
 * running.
 */
suspend inline fun <reified SERVICE : Service, T> Context.bindMService(
    extras: Bundle? = null,
    noinline disconnected: () -> Unit
): MResult<Pair<ServiceConnection, T>> = suspendCoroutine { continuation ->
    val intent = Intent(this, SERVICE::class.java)
    if (extras != null) {
        intent.putExtras(extras)
    }
    val isBind = bindService(
        intent,
        MServiceConnection(continuation, disconnected),
        Context.BIND_AUTO_CREATE
    )
    if (!isBind) continuation.resume(MResult.Failure("Bind Failure"))
}

fun Context.getVersionCode(): Int {
    var versionCode = 0
    try {
        // Only NameNotFoundException is caught; in that case the code stays 0.
        versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionCode
}

fun Context.getVersionName(): String {
    var versionName: String = ""
    try {
        // The !! throws if versionName is null, which the catch does not cover. On
        // NameNotFoundException the result stays empty.
        versionName = packageManager.getPackageInfo(packageName, 0).versionName!!
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionName
}

fun Activity.hideSoftKeyBoard() {
    // The nullable cast lets a missing service be skipped. hideSoftInputFromWindow only hides,
    // so the outcome does not depend on whether the keyboard is showing.
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    if (inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
    }
}

fun Activity.showSoftKeyBoard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    if (inputMethodManager != null) {
        // Falls back to the decor view when nothing has focus, as hiding does.
        inputMethodManager.showSoftInput(currentFocus ?: window.decorView, 0)
    }
}
