/*
 * Obtains and caches a Melody credential from the HTTP client and exposes its token and user id.
 * initCredential always asks for one with forceLogin set (or builds a local debug credential),
 * while refreshCredential reuses the stored credential while it reports valid and otherwise asks
 * without forceLogin. Both run under one mutex, so requests never overlap and the stored fields
 * change together. Failed refreshes may clear the credential and push a connection state to
 * MelodyClient.State.
 */
package com.dordevo.auto.data.net

import com.dordevo.auto.BuildConfig
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.data.ds.DeviceData
import com.dordevo.auto.model.internal.CredentialReq
import com.dordevo.auto.util.LsLog
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.util.MResult

class MelodyCredentialProvider(private val refreshToken: String) {

    /**
     * Held for the whole request in both initCredential and refreshCredential.
     */
    private val credentialLock = Mutex()
    private var melodyCredential: MelodyCredential? = null

    /**
     * Stays empty until a fetch succeeds; resetCredential does not clear it.
     */
    var token: String = ""

    /**
     * Stays -1 until initCredential succeeds, and the debug credential also carries uid -1.
     */
    var lastUuid: Int = -1

    suspend fun initCredential(): Boolean {
        return credentialLock.withLock {
            val credential = if (BuildConfig.IGNORE_SIGN_IN) {
                debugCredential()
            } else {
                val credentialReq = obtainCredentialReq(true)
                when (val result = MelodyHttpClient.instance.refreshCredential(credentialReq)) {
                    is MResult.Success -> result.value.convertToMelodyCredential()
                    is MResult.Failure -> {
                        LsLog.e("Fetch credential failed:$result")
                        null
                    }
                }
            }

            if (credential != null) {
                melodyCredential = credential
                token = credential.token
                lastUuid = credential.uid
                true
            } else {
                false
            }
        }
    }

    /**
     * The token is valid from now until now plus 100 days, which is 8,640,000,000 ms.
     */
    private fun debugCredential() =
        MelodyCredential(
            "debugToken",
            -1,
            System.currentTimeMillis(),
            System.currentTimeMillis() + TimeUnit.DAYS.toMillis(100)
        )

    suspend fun refreshCredential(): Boolean {
        return credentialLock.withLock {
            melodyCredential?.let {
                // This return exits refreshCredential; withLock releases the mutex in a finally
                // block, so the lock is not left held.
                if (it.isValid) {
                    // token is valid no need refresh
                    return true
                }
            }

            val credentialReq = obtainCredentialReq(false)
            val credential = when (val result = MelodyHttpClient.instance.refreshCredential(credentialReq)) {
                is MResult.Success -> result.value.convertToMelodyCredential()
                is MResult.Failure -> {
                    val state = MelodyClient.State
                    // -1 failures leave the credential and connection state untouched
                    if (state.isInited() && result.code != -1) {
                        resetCredential()
                        when (result.code) {
                            4011 -> state
                                .connectionStateChanged(state.TOKEN_INCORRECT)

                            4012 -> state
                                .connectionStateChanged(state.KICKED_OFFLINE_BY_OTHER_DEVICE)

                            else -> state
                                .connectionStateChanged(state.ACCOUNT_EXCEPTION)
                        }
                    }
                    LsLog.e("Fetch credential failed:$result")
                    null
                }
            }

            if (credential != null) {
                melodyCredential = credential
                token = credential.token
                // Unlike initCredential, a refresh leaves lastUuid unchanged.
                true
            } else {
                false
            }
        }
    }

    /**
     * Each call stamps the current time and a fresh SecureRandom value.
     */
    private fun obtainCredentialReq(forceLogin: Boolean) =
        CredentialReq(
            refreshToken, DeviceData.UNIQUE_ID, System.currentTimeMillis(),
            SecureRandom().nextInt(), forceLogin
        )

    fun resetCredential() {
        melodyCredential = null
    }
}
