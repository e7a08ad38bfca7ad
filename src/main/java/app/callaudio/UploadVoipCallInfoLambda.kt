package app.callaudio

import app.network.ApiService
import com.dordevo.call_center.network.data.UploadVoipCallInfoRequest

/**
 * Sends the single request as a one-element list.
 */
suspend fun ApiService.uploadVoipCallInfo(
    request: UploadVoipCallInfoRequest
) = uploadVoipCallInfos(listOf(request))
