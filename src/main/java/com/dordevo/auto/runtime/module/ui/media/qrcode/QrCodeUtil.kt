/*
 * Suspends the caller while the camera permission is requested and a QR or barcode scan runs, then
 * returns the scanned text. The only method takes the activity from the runtime and asks for the
 * camera permission through that activity's permission helper. If the helper reports that the user
 * must go to settings, or the camera is still not granted, the coroutine resumes with null.
 * Otherwise a scanner is configured with the given title and theme colour and started on the
 * activity. The first successful scan resumes the coroutine with its content.
 */
package com.dordevo.auto.runtime.module.ui.media.qrcode

import com.dordevo.auto.R
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.util.toast

import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrConfig
import cn.bertsir.zbar.QrManager

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import mh.awesome.permission.PermissionHint
import mh.awesome.permission.PermissionRequestCallback
import mh.awesome.permission.PermissionRequestResult

object QrCodeUtil {
    /**
     * The theme value is used as both the frame-corner colour and the scan-line colour. The title
     * appears in the scanner's title bar. The result is null when there is no activity or the
     * permission is refused.
     */
    suspend fun scan(melodyRuntime: MelodyRuntime, title: String, theme: Int): String? {
        return suspendCancellableCoroutine {
            // If the runtime has no activity, the coroutine resumes with null. The return then
            // leaves the lambda, so no permission request is made.
            val activity = melodyRuntime.activity ?: run { it.resume(null); return@suspendCancellableCoroutine }
            activity.permissionRequest.apply {
                // The explanatory message is attached to the camera permission on the same helper
                // that makes the request below.
                addHint(android.Manifest.permission.CAMERA, PermissionHint("扫描二维码需要使用到摄像头，请先同意获取摄像头权限"))
                request(android.Manifest.permission.CAMERA, callback = object : PermissionRequestCallback {
                    override fun callback(requestResult: PermissionRequestResult) {
                        if (requestResult is PermissionRequestResult.JumpToTheSettings) {
                            // A permanently refused permission ends the scan with null.
                            it.resume(null)
                        } else if (requestResult is PermissionRequestResult.Completed) {
                            // A completed request that still lists the camera as unreached shows a
                            // notice and resumes with null. The return leaves the callback, so the
                            // scanner is never started.
                            if (requestResult.unreachedPermissions.isNotEmpty()) {
                                toast("请先同意获取摄像头权限")
                                it.resume(null)
                                return
                            }
                            val localResource = activity.resources
                            // A new configuration is built on every call and passed to the scanner
                            // before the scan starts on the activity.
                            QrManager.getInstance().init(
                                QrConfig.Builder().apply {
                                    setTitleText(title)
                                    setShowTitle(true)          //显示Title
                                    // The title bar gets a transparent background and white text,
                                    // both read from the app's colour resources with no theme.
                                    setTitleBackgroudColor(localResource.getColor(R.color.transparent, null))//Title背景色
                                    setTitleTextColor(localResource.getColor(R.color.white, null))//Title字体颜色
                                    setShowDes(false)           //显示扫码描述
                                    setShowLight(true)          //显示手电筒按钮
                                    setShowAlbum(true)          //显示从相册选择按钮
                                    setNeedCrop(false)
                                    setCornerColor(theme)       //设置扫描框颜色
                                    setLineColor(theme)         //设置扫描线颜色
                                    setLineSpeed(2000)          //设置扫描线速度
                                    setScanType(1)              //设置扫码类型(二维码，条形码)
                                    setScanViewType(1)          //设扫码框的式
                                    setPlaySound(true)          //完成扫码后播放声音
                                    setIsOnlyCenter(true)       //是否只识别框中内容(默认为全屏识别)
                                    setShowZoom(true)           //是否开启放大缩小功能
                                    setAutoZoom(false)          //开开启自动缩放功能
                                    setFingerZoom(false)        //开启双指缩放功能
                                    setDoubleEngine(false)      //开启双引擎识别
                                    setScreenOrientation(1)     //设置屏幕方向
                                    setLooperScan(false)        //开启连续扫描
                                    setScanLineStyle(1)         //扫描线的样式
                                    setAutoLight(false)         //自动开启照明灯，不需要手动开启
                                    setShowVibrator(true)       //完成扫码后手机震动一下
                                }.create()
                            ).startScan(activity, object : QrManager.OnScanResultCallback {
                                override fun onScanSuccess(result: ScanResult) {
                                    // The scan's text content becomes the return value of scan.
                                    it.resume(result.content)
                                }
                            })
                        }
                    }
                })
            }
        }

    }
}
