/*
 * Resolves the app-specific external directories used for logs. A null from getExternalFilesDir
 * throws when the object is first used.
 */
package com.dordevo.call_center.utils

import app.AppController
import com.dordevo.call_center.AppInitializer
import java.io.File

object LogDirectories {
    private val application = AppInitializer.application
    val log2Dir: File = AppController.application.getExternalFilesDir("log2")!!

    val melodyLogFile = File(AppController.application.getExternalFilesDir("melody")!!, "log")
}
