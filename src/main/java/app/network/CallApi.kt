package app.network

import mh.awesome.util.BaseResult
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The signed-in user's SIP account (for the VoIP line); number null asks for the default one.
 */
interface CallApi {
    @GET("call/sip/account")
    suspend fun getSipAccount(@Query("number") number: String?): BaseResult<Any>
}
