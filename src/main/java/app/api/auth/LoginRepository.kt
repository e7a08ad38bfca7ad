/*
 * Keeps the logged-in user in DataStore as JSON under the key loginUser and exposes it as a
 * StateFlow that re-parses the stored value on every DataStore change, so writes made through
 * saveUser reach userFlow and currentUser only by way of that flow. The network calls wrap API
 * requests in ApiCaller.safeApiCall or AuthManager.request and convert the results to MResult
 * through ResultMapper. Both login overloads stamp the token receipt time, while refreshToken and
 * refreshUserInfo also persist the updated user.
 */
package app.api.auth

import androidx.datastore.preferences.core.edit
import com.dordevo.call_center.AppInitializer
import app.network.ApiCaller
import app.network.ApiClients
import app.network.ApiResponse
import app.network.ApiSuccess
import app.network.AuthManager
import app.network.HttpError
import app.network.HttpFailure
import app.network.QrCodeApiCall
import app.network.UserApiCall
import app.network.ResultMapper
import com.dordevo.call_center.data.JqQrCodeUploadData
import com.dordevo.call_center.data.LoginUserInfo
import com.dordevo.call_center.network.data.LoginResult
import com.dordevo.call_center.network.data.UserInfoResult
import com.dordevo.call_center.utils.DataStoreProvider
import com.dordevo.call_center.utils.preferencesKey
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult

object LoginRepository {

    /**
     * 以 DataStore 为真相来源的 Flow（只构建一次）
     */
    private val lazyUserFlow by lazy {
        // Every DataStore emission re-reads the stored user. If parsing yields null, null is
        // emitted, so the StateFlow holds no user.
        DataStoreProvider.defaultDataStore.data
            .map { loadUserFromStore() }
            .stateIn(AppInitializer.appScope, SharingStarted.Eagerly, null)
    }

    /**
     * The first touch of the object builds the flow through userFlow and keeps one collector
     * running in appScope.
     */
    init {
        // 启动即订阅用户流
        AppInitializer.appScope.launch {
            // StateFlow.collect never completes, so this coroutine stays suspended until appScope
            // is cancelled.
            userFlow.collect { }
        }
    }

    val userFlow: StateFlow<LoginUserInfo?>
        get() = lazyUserFlow

    /**
     * 当前内存缓存。
     */
    val currentUser: LoginUserInfo?
        get() = userFlow.value

    /**
     * 保存用户 → 写入 DataStore，UI 与内存都以 DataStore 为准。
     */
    suspend fun saveUser(info: LoginUserInfo?) {
        // A null user is stored as an empty string rather than by removing the key;
        // loadUserFromStore then yields whatever GsonUtil returns for empty input, or null if it
        // throws.
        if (info != null) {
            val jsonStr = GsonUtil.toJson(info)
            DataStoreProvider.defaultDataStore.edit { pref ->
                pref[preferencesKey<String>("loginUser")] = jsonStr
            }
        } else {
            DataStoreProvider.defaultDataStore.edit { it[preferencesKey<String>("loginUser")] = "" }
        }
    }

    /**
     * Reads one snapshot of the preferences; a missing key becomes an empty string, and any
     * exception from reading or parsing is turned into null by getOrNull.
     */
    suspend fun loadUserFromStore(): LoginUserInfo? = runCatching {
        val json = DataStoreProvider.defaultDataStore.data.first()[preferencesKey<String>("loginUser")]
        GsonUtil.from(json.orEmpty(), LoginUserInfo::class.java)
    }.getOrNull()

    /**
     * ---------- 网络 ----------
     */

    suspend fun login(username: String): ApiResponse {
        // Nothing is stored here; the caller decides whether to save the returned LoginResult. On
        // success the data is cast to LoginResult and its tokenEffectTime is set to the current
        // epoch milliseconds.
        val response = ApiCaller.safeApiCall {
            UserApiCall(CustomerCodeLogin(customerCode = username))()
        }
        if (response is ApiSuccess) {
            (response.data as LoginResult).tokenEffectTime = System.currentTimeMillis()
        }
        return response
    }

    /** The token for an account and its password; the receipt time is stamped as in login(username). */
    suspend fun login(account: String, password: String): ApiResponse {
        val response = ApiCaller.safeApiCall {
            UserApiCall(PasswordLogin(account, password))()
        }
        if (response is ApiSuccess) {
            (response.data as LoginResult).tokenEffectTime = System.currentTimeMillis()
        }
        return response
    }

    /** The user of a token that is not stored yet; nothing is stored. */
    suspend fun fetchUserInfo(auth: LoginResult): MResult<UserInfoResult> =
        ResultMapper.toMResult(ApiCaller.safeApiCall { ApiClients.info.info(auth.authorization) })

    suspend fun refreshToken(loginUser: LoginUserInfo): MResult<LoginResult> {
        val response = ApiCaller.safeApiCall {
            UserApiCall(RefreshTokenLambda(loginUser))()
        }
        // HttpError keeps its status code, while HttpFailure carries only its message.
        val result = when (response) {
            is ApiSuccess -> MResult.Success(response.data as LoginResult)
            is HttpError -> MResult.Failure(response.code, response.errorMsg)
            is HttpFailure -> MResult.Failure(message = response.errorMsg)
        }
        if (result is MResult.Success) {
            result.value.tokenEffectTime = System.currentTimeMillis()
            LsLog.i("LoginUserInfo", "刷新token成功")
            // The saved copy is built from the passed user, not from currentUser, so only auth is
            // replaced and every other field is the one the caller held.
            saveUser(loginUser.copy(auth = result.value))
        }
        return result
    }

    suspend fun refreshUserInfo(): MResult<UserInfoResult> {
        // Returns early on any non-success, so nothing is written unless the request succeeded.
        val result = ResultMapper.toMResult<UserInfoResult>(AuthManager.request { ApiClients.info.info() })
        if (result !is MResult.Success) {
            return result
        }
        // 把最新的 userInfo 塞回当前用户，再写入 DataStore
        val cacheUser = currentUser ?: throw IllegalStateException("update user no cache")
        saveUser(cacheUser.copy(userInfo = result.value))
        val tenantId = result.value.merchantId
        // The tenant id goes to its own key in a second edit after the user is saved, so the two
        // writes are separate DataStore transactions.
        DataStoreProvider.defaultDataStore.edit {
            it[preferencesKey<String>("userTenantId")] = tenantId
        }
        return result
    }

    /**
     * Same request as refreshUserInfo, but the result is returned without touching DataStore.
     */
    suspend fun fetchUserInfo(): MResult<UserInfoResult> =
        ResultMapper.toMResult(AuthManager.request { ApiClients.info.info() })

    /**
     * Goes through ApiCaller.safeApiCall directly, unlike bindQrCode and queryStatus, which use
     * AuthManager.request.
     */
    suspend fun uploadQrCode(data: JqQrCodeUploadData): MResult<Any> =
        ResultMapper.toMResult(ApiCaller.safeApiCall { QrCodeApiCall(UploadQrCodeLambda(data))() })

    suspend fun bindQrCode(code: String): MResult<Any> =
        ResultMapper.toMResult(AuthManager.request { BindQrCodeLambda(code)(ApiClients.info) })

    /**
     * The uuid is sent as a single-entry map under the key uuid.
     */
    suspend fun queryStatus(uuid: String): MResult<Any> =
        ResultMapper.toMResult(AuthManager.request { ApiClients.info.queryStatus(mapOf("uuid" to uuid)) })

}
