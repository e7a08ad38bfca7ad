/*
 * Installs scripts from a Uri and uninstalls them by uid, both suspending.
 */
package com.dordevo.auto

import android.net.Uri

interface ScriptInstaller  {

    suspend fun install(uri: Uri, forceStop: Boolean = false): InstallResult

    suspend fun uninstall(scriptUid: String, forceStop: Boolean = false): UninstallResult

}
