/*
 * Retrofit service that posts QR code upload data to mobapi/qrcode, relative to the jq base URL.
 */
package app.network

import com.dordevo.call_center.data.JqAction
import com.dordevo.call_center.data.JqQrCodeUploadData
import mh.awesome.util.BaseResult

import retrofit2.http.Body
import retrofit2.http.POST

interface QrCodeUploadApi {
    @POST("mobapi/qrcode")
    suspend fun uploadQrCode(@Body body: JqQrCodeUploadData): BaseResult<JqAction>?
}
