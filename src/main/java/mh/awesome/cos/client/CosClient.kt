/*
 * Declares the suspend operations of a storage client: refresh, check, upload with optional
 * headers and progress callback, existence probes and delete, all addressed by cosPath.
 */
package mh.awesome.cos.client

import android.net.Uri

import mh.awesome.util.MResult

interface CosClient {
    suspend fun update(): MResult<Unit>
    suspend fun check(uri: Uri, cosPath: String, expectContentType: String = "DoNotCheck"): MResult<Unit>
    suspend fun upload(
        uri: Uri, cosPath: String,
        headers: Map<String, String> = emptyMap(),
        progressListener: ((Long, Long) -> Unit)? = null
    ): MResult<String>

    @Deprecated("use exists2")
    suspend fun exists(cosPath: String): MResult<String>
    /**
     * Passing "DoNotCheck" disables the content-type comparison.
     */
    suspend fun exists2(cosPath: String, contentType: String = "DoNotCheck"): MResult<Boolean>
    suspend fun delete(cosPath: String): Boolean
}
