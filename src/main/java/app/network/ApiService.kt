package app.network

import com.dordevo.call_center.network.data.UserInfoResult
import mh.awesome.util.BaseResult
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The call-centre API of the signed-in user (AuthInterceptor adds the authorisation).
 */
interface ApiService {
    @GET("user/info")
    suspend fun info(): BaseResult<UserInfoResult>

    @GET("qrcode/status")
    suspend fun queryStatus(@QueryMap parameters: Map<String, String>): BaseResult<Any>
}
