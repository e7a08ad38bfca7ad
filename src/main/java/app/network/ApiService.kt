package app.network

import com.dordevo.call_center.network.data.CallRecord
import com.dordevo.call_center.network.data.ProxyCallData
import com.dordevo.call_center.network.data.PushCallStateEvent
import com.dordevo.call_center.network.data.QrCodeBindInfo
import com.dordevo.call_center.network.data.TaskResultRequest
import com.dordevo.call_center.network.data.UploadContactRequest
import com.dordevo.call_center.network.data.UploadTaskResult
import com.dordevo.call_center.network.data.UploadVoipCallInfoRequest
import com.dordevo.call_center.network.data.UserInfoResult
import com.google.gson.JsonObject
import mh.awesome.util.BaseResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The call-centre API of the signed-in user (AuthInterceptor adds the authorisation).
 */
interface ApiService {
    @GET("user/info")
    suspend fun info(): BaseResult<UserInfoResult>

    /** The user of a token that is not stored yet (right after sign-in). */
    @GET("user/info")
    suspend fun info(@Header("Authorization") authorization: String): BaseResult<UserInfoResult>

    /** Tells the server that the token's user signed in on this device. */
    @POST("user/login")
    suspend fun login(): BaseResult<Any>

    @GET("qrcode/status")
    suspend fun queryStatus(@QueryMap parameters: Map<String, String>): BaseResult<Any>

    @POST("qrcode/bind")
    suspend fun bindQrCode(@Body body: QrCodeBindInfo): BaseResult<Any>

    @POST("call/state/events")
    suspend fun pushCallStateEvent(@Body body: PushCallStateEvent): BaseResult<Any>

    /** The heartbeat of UpdateCallStateWorker. */
    @POST("call/state")
    suspend fun pushCallState(@Body body: JsonObject): BaseResult<Any>

    @POST("task/results")
    suspend fun uploadTaskResults(@Body body: UploadTaskResult): BaseResult<Any>

    @POST("task/result")
    suspend fun uploadTaskResult(@Body body: TaskResultRequest): BaseResult<Any>

    @POST("voip/call/infos")
    suspend fun uploadVoipCallInfos(@Body body: List<UploadVoipCallInfoRequest>): BaseResult<Any>

    /** Asks for a proxy number to call params' "to_number" through. */
    @POST("call/proxy")
    suspend fun submitToNumber(@Body params: JsonObject): BaseResult<ProxyCallData>

    /** The device's call log since the last upload (numbers encrypted with NumberEncryptor). */
    @POST("call/logs")
    suspend fun uploadCallLogs(@Body body: List<CallRecord>): BaseResult<Any>

    @POST("contacts/upload")
    suspend fun uploadContacts(@Body body: UploadContactRequest): BaseResult<Any>
}
