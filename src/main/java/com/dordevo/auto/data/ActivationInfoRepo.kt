/*
 * Fetches script activation records from a remote service, decrypts them with a public key bundled
 * as an asset, and keeps the decoded results in an in-memory map keyed by script uid and, as
 * ciphertext, in a local database. activateScript and getActivationInfo follow the same path: call
 * the server, decode the returned ciphertext, and only when decoding succeeds update the map and
 * insert a row. getActivationInfo answers from the map when an entry exists and passes isValid(),
 * which skips the network. The two code-info methods forward server results without caching.
 */
package com.dordevo.auto.data

import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.data.db.ScriptDatabase
import com.dordevo.auto.data.db.entity.ScriptActivationInfoEntity
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.ActivationCodeInfo
import com.dordevo.auto.model.ActivationInfo
import com.dordevo.auto.model.internal.ActivationReq
import com.dordevo.auto.util.RSA
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult
import mh.awesome.util.parse

class ActivationInfoRepo {
    /**
     * The DAO is looked up through the database singleton on every access rather than being
     * captured when the repository is built.
     */
    private val dao get() = ScriptDatabase.getInstance().scriptActivationInfoDao
    /**
     * Entries belong to this instance and are never removed here, so a stale entry stays in the
     * map until a later successful decode overwrites it.
     */
    private val activationInfoCache = mutableMapOf<String, ActivationInfo>() // Cache for activation info

    private fun decodeActivationInfo(ciphertext: String): MResult<ActivationInfo> {
        // Any exception from opening the asset, decrypting or parsing becomes a Failure carrying
        // the exception message, so this step never throws to callers.
        return try {
            // 1. Load RSA public key from assets
            val publicKeyBytes = AutoInitializer.INSTANCE.assets.open("o").readBytes()

            // 2. Decode cipher using RSA
            val json = RSA.decodeByPublicKey(publicKeyBytes, ciphertext)

            // 3. Parse into ActivationInfo
            val info = GsonUtil.from(json, ActivationInfo::class.java)

            MResult.Success(info)
        } catch (e: Exception) {
            MResult.Failure(e.message ?: "Failed to decode ActivationInfo")
        }
    }


    suspend fun activateScript(scriptUid: String, key: String, isInternal: Boolean = true): MResult<ActivationInfo> {
        return when (val response = MelodyHttpClient.instance.call(isInternal) { activateScript(ActivationReq(scriptUid, key)) }.parse()) {
            is MResult.Success -> {
                val cipherText = response.value
                // A server success can still end as a Failure if decoding fails. In that case
                // nothing is cached or stored, and the decode failure is returned as is.
                val result = decodeActivationInfo(cipherText)
                if (result is MResult.Success) {
                    activationInfoCache[scriptUid] = result.value // Update cache
                    // The raw ciphertext is what gets persisted, not the decoded object.
                    dao.insert(ScriptActivationInfoEntity(scriptUid, cipherText))
                }
                result
            }
            is MResult.Failure -> response
        }
    }

    suspend fun getActivationCodeAuthInfoList(): MResult<List<ActivationInfo>> {
        // No isInternal argument is passed, so this call uses whatever default call has.
        return MelodyHttpClient.instance
            .call { getActivationInfoList() }
            .parse()
    }

    suspend fun getActivationCodeInfo(activationCode: String, isInternal: Boolean = true): MResult<ActivationCodeInfo> {
        return MelodyHttpClient.instance
            .call(isInternal) { getActivationCodeInfo(mapOf("code" to activationCode)) }
            .parse()
    }

    suspend fun getActivationInfo(scriptUid: String, isInternal: Boolean = true): MResult<ActivationInfo> {
        val cachedActivationInfo = activationInfoCache[scriptUid] // Check cache first
        // Example: a cached entry whose isValid() returns false falls through to the network call,
        // and a successful decode then replaces it.
        if (cachedActivationInfo != null && cachedActivationInfo.isValid()) { // Only use if cached and still valid
            return MResult.Success(cachedActivationInfo)
        }

        return when (val response = MelodyHttpClient.instance
            .call(isInternal) { getActivationInfo(mapOf("scriptUid" to scriptUid)) }
            .parse()) {
            is MResult.Success -> {
                val cipherText = response.value
                val result = decodeActivationInfo(cipherText)
                if (result is MResult.Success) {
                    activationInfoCache[scriptUid] = result.value // Update cache
                    dao.insert(ScriptActivationInfoEntity(scriptUid, cipherText))
                }
                result
            }
            is MResult.Failure -> response
        }
    }
}
