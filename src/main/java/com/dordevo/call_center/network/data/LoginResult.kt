package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/**
 * Filled by Gson. A lateinit field that the JSON leaves out stays unset, and reading it throws
 * UninitializedPropertyAccessException in toString, hashCode, equals or the getters.
 */
class LoginResult {
    @SerializedName("code")
    private var code: Int = 0
    @SerializedName("message")
    private lateinit var message: String
    @SerializedName("access_token")
    private lateinit var access_token: String
    @SerializedName("expires_in")
    private var expires_in: Int = 0
    @SerializedName("token_type")
    private lateinit var token_type: String
    @SerializedName("refresh_token")
    private lateinit var refresh_token: String
    @SerializedName("scope")
    private lateinit var scope: String
    @SerializedName("effect_token_time")
    var tokenEffectTime: Long? = null

    /**
     * Joins token_type and access_token with a single space.
     */
    val authorization: String get() = "$token_type $access_token"

    val refreshToken: String get() = refresh_token
    /**
     * expires_in is in seconds, and the 1000L multiplier keeps the product a Long. For example,
     * effect 1_000_000 and expires_in 7200 give 8_200_000. The result is null when tokenEffectTime
     * is null.
     */
    val tokenExpiredTime: Long? get() = tokenEffectTime?.plus(expires_in * 1000L)
    override fun toString(): String {
        return "LoginResult(code=$code, message='$message', access_token='$access_token', expires_in=$expires_in, token_type='$token_type', refresh_token='$refresh_token', scope='$scope', httpAuthorization='$authorization', tokenEffectTime=$tokenEffectTime, tokenExpiredTime=$tokenExpiredTime)"
    }

    /**
     * tokenEffectTime is left out here and in equals, so results that differ only in it are equal.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (message.hashCode())
        result = 31 * result + access_token.hashCode()
        result = 31 * result + expires_in
        result = 31 * result + token_type.hashCode()
        result = 31 * result + refresh_token.hashCode()
        result = 31 * result + scope.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginResult) return false

        if (code != other.code) return false
        if (message != other.message) return false
        if (access_token != other.access_token) return false
        if (expires_in != other.expires_in) return false
        if (token_type != other.token_type) return false
        if (refresh_token != other.refresh_token) return false
        if (scope != other.scope) return false

        return true
    }
}
