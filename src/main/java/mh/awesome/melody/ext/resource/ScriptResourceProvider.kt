/*
 * Defines an abstract way to fetch script resources through a shared OkHttpClient, from explicit
 * download parameters or from a ScriptData, returning a sealed Success or Error result, or null.
 */
package mh.awesome.melody.ext.resource

import com.dordevo.auto.model.ScriptData
import mh.awesome.melody.ext.internal.resource.ScriptResourceProviderImpl
import okhttp3.OkHttpClient

abstract class ScriptResourceProvider(val okHttpClient: OkHttpClient) {

    /**
     * Only scriptUid and url are required; every other parameter defaults to null.
     */
    abstract suspend fun get(
        scriptUid: String,
        url: String,
        format: String? = null,
        size: Long? = null,
        sizeLimit: Long? = null,
        md5: String? = null,
        savePath: String? = null,
        lifeDuration: Long? = null,
        updateLastModified: Boolean? = null,
        targetLastModified: Long? = null,
    ): Result?

    abstract suspend fun getByScriptData(scriptData: ScriptData): Result?

    sealed class Result {
        // invalidData defaults to an empty list.
        data class Success(
            val resources: List<ScriptResource>,
            val invalidData: List<Pair<String, String>> = emptyList(),
        ) : Result()

        data class Error(
            val message: String,
        ) : Result()
    }

    companion object {

        /**
         * Callers get a ScriptResourceProviderImpl built on the given client, typed only as this
         * abstract class.
         */
        fun create(client: OkHttpClient): ScriptResourceProvider {
            return ScriptResourceProviderImpl(client)
        }

    }

}
