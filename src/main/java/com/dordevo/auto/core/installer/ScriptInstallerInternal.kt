/*
 * Internal installer contract built on ScriptInstaller, with suspend install and fix that take a
 * Uri and optional forceStop and testCert flags.
 */
package com.dordevo.auto.core.installer

import android.net.Uri
import com.dordevo.auto.InstallResult
import com.dordevo.auto.ScriptInstaller

internal interface ScriptInstallerInternal : ScriptInstaller {
    suspend fun install(
        uri: Uri,
        forceStop: Boolean = false,
        testCert: Boolean = false
    ): InstallResult
    suspend fun fix(uri: Uri, forceStop: Boolean = false, testCert: Boolean = false): InstallResult
    suspend fun close()
}
