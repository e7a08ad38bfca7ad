/*
 * Sends a HEAD request to an absolute URL, so only status and headers return.
 */
package mh.awesome.cos.http

import retrofit2.Response
import retrofit2.http.HEAD
import retrofit2.http.Url

internal interface CosService {

    @HEAD()
    suspend fun exists(@Url url: String): Response<Void>

}
