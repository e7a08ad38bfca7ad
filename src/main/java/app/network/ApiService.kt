package app.network

import com.dordevo.call_center.network.data.ProxyCallData
import com.dordevo.call_center.network.data.UserInfoResult
import com.google.gson.JsonObject
import mh.awesome.util.BaseResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The call-centre API of the signed-in user (AuthInterceptor adds the authorisation).
 */
interface ApiService {
    @GET("user/info")
    suspend fun info(): BaseResult<UserInfoResult>

    @GET("qrcode/status")
    suspend fun queryStatus(@QueryMap parameters: Map<String, String>): BaseResult<Any>

    /** Asks for a proxy number to call params' "to_number" through. */
    @POST("call/proxy")
    suspend fun submitToNumber(@Body params: JsonObject): BaseResult<ProxyCallData>
}
