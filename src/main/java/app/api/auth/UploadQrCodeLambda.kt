/*
 * Builds a QrCodeUploadApi lambda that sends uploadData through uploadQrCode.
 */
package app.api.auth

import app.network.QrCodeUploadApi
import com.dordevo.call_center.data.JqQrCodeUploadData

fun UploadQrCodeLambda(uploadData: JqQrCodeUploadData): suspend QrCodeUploadApi.() -> Any? = {
    uploadQrCode(uploadData)
}
