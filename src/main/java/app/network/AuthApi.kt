/*
 * Retrofit posts form-encoded fields to one token endpoint for each of three grants. Each call
 * decodes a LoginResult; the grants differ only in the fields sent.
 */
package app.network

import com.dordevo.call_center.network.data.LoginResult
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The token endpoint: a token for a customer code (signed parameters), for an account and its
 * password, and a refreshed token.
 */
interface AuthApi {
    /**
     * Each map entry becomes one form field as given, so any signing must already be in the map.
     */
    @FormUrlEncoded
    @POST("connect/token")
    suspend fun customerCodeToken(@FieldMap parameters: Map<String, String>): LoginResult

    /**
     * The caller supplies grant_type and the stored refresh token.
     */
    @FormUrlEncoded
    @POST("connect/token")
    suspend fun refresh(
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String,
        @Field("client_secret") clientSecret: String,
        @Field("refresh_token") refreshToken: String,
    ): LoginResult

    /**
     * This is the only grant that also sends a scope.
     */
    @FormUrlEncoded
    @POST("connect/token")
    suspend fun passwordToken(
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String,
        @Field("client_secret") clientSecret: String,
        @Field("scope") scope: String,
        @Field("username") username: String,
        @Field("password") password: String,
    ): LoginResult
}
