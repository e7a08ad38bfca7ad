/*
 * Hands a downloaded APK to the system installer by opening a view intent on a FileProvider
 * content URI.
 */
package mh.awesome.upgrade

import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

internal class DefaultAppInstaller(private val context: Context) : AppInstaller {
    override fun install(appUpgradeInfo: AppUpgradeInfo) {
        // NEW_TASK is needed because context need not be an activity, and the read grant lets the
        // installer open the content URI.
        Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setDataAndType(
                FileProvider.getUriForFile(
                    context,
                    context.getString(R.string.apk_file_authority),
                    appUpgradeInfo.apkFile()
                ),
                "application/vnd.android.package-archive"
            )
            .let { context.startActivity(it) }
    }
}
