package mh.awesome.melody.ext.internal.custom_api

import android.content.Intent
import android.net.Uri

import com.dordevo.auto.model.DefaultCustomApi

import mh.awesome.melody.ext.MelodyExtInitializer
import mh.awesome.melody.ext.custom_api.CommonCustomApi

/**
 * Hands an APK, given as a uri string (for example a content uri from the media store), to the
 * system package installer.
 */
class CommonCustomApiImpl : DefaultCustomApi(), CommonCustomApi {

    override fun installApk(uri: String) {
        // NEW_TASK because the application context starts it; the read grant lets the installer
        // open a content uri.
        Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .let { MelodyExtInitializer.app.startActivity(it) }
    }

    /**
     * Whether the user has let this app install unknown apps.
     */
    override fun canInstallApk(): Boolean =
        MelodyExtInitializer.app.packageManager.canRequestPackageInstalls()
}
