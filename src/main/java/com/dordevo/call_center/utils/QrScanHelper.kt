/*
 * Asks for camera permission, then opens a QR scan screen and returns its result through a
 * suspended coroutine. A failed permission request is handled like a refusal: a toast is shown and
 * null is returned without scanning. Otherwise the coroutine stays suspended until the
 * continuation handed to ScanContinuationCallback is resumed.
 */
package com.dordevo.call_center.utils

import android.Manifest
import cn.bertsir.zbar.QrConfig
import cn.bertsir.zbar.QrManager
import com.dordevo.call_center.MainActivity
import app.startup.UiUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import mh.awesome.melody.ext.R
import mh.awesome.permission.PermissionRequester

object QrScanHelper {

    suspend fun scanQrCode(
        context: MainActivity,
        permissionRequester: PermissionRequester
    ): String? {
        val resources = context.resources
        // getOrElse turns a failed request into null, so it reaches the same check as a refusal.
        val permissionState = permissionRequester
            .request(false, Manifest.permission.CAMERA)
            .getOrElse {
                null
            }
        // Scanning goes on only when the returned collection is empty, and a null or any entry
        // stops here.
        if (permissionState?.isEmpty() != true) {
            UiUtils.showToast("请先同意获取摄像头权限")
            return null
        }


        // The coroutine can be cancelled while it waits for the scan result.
        return suspendCancellableCoroutine { continuation ->
            QrManager.getInstance()
                .init(
                    QrConfig.Builder()
                        .setShowTitle(true)
                        .setTitleText("扫一扫")
                        .setTitleBackgroudColor(resources.getColor(R.color.transparent, null))
                        .setTitleTextColor(resources.getColor(R.color.white, null))
                        .setShowDes(false)

                        .setShowLight(true)
                        .setShowAlbum(true)
                        .setNeedCrop(false)

                        .setCornerColor(resources.getColor(R.color.colorPrimary, null))
                        .setLineColor(resources.getColor(R.color.colorPrimary, null))
                        .setLineSpeed(2000)

                        .setScanType(1)
                        .setScanViewType(1)
                        .setPlaySound(true)
                        .setIsOnlyCenter(true)
                        .setShowZoom(true)
                        .setAutoZoom(false)
                        .setFingerZoom(false)
                        .setDoubleEngine(false)
                        .setScreenOrientation(1)
                        .setLooperScan(false)
                        .setScanLineStyle(1)
                        .setAutoLight(false)
                        .setShowVibrator(true)

                        .create()
                )
                .startScan(
                    context,
                    ScanContinuationCallback(continuation)
                )
        }
    }
}
