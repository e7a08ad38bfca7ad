/*
 * Runs the given block on the shared QR code upload proxy.
 */
package app.network

class QrCodeApiCall(private val block: suspend QrCodeUploadApi.() -> Any?) {
    suspend operator fun invoke(): Any? {
        ApiClients.authRetrofit
        return block(ApiClients.qrCodeApi.value)
    }
}
