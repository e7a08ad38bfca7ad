package app.callaudio

import app.network.ApiClients
import app.network.ApiService
import com.dordevo.call_center.network.data.UploadVoipCallInfoRequest

/**
 * Sends the single request as a one-element list.
 */
suspend fun ApiService.uploadVoipCallInfo(
    request: UploadVoipCallInfoRequest
) = uploadVoipCallInfos(listOf(request))

/** The upload worker's call, made by AuthManager.withValidToken with the signed-in user's API. */
class UploadVoipCallInfoLambda(private val request: UploadVoipCallInfoRequest) : suspend (String?) -> Any {
    override suspend fun invoke(token: String?): Any = ApiClients.info.uploadVoipCallInfo(request)
}
