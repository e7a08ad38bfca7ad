package app.auth

import app.api.auth.LoginRepository
import app.network.ApiResponse
import app.network.ApiSuccess
import app.network.HttpError
import app.network.HttpFailure
import com.dordevo.call_center.data.LoginUserInfo
import com.dordevo.call_center.network.data.LoginResult
import com.dordevo.call_center.utils.fetchAuthCode
import kotlinx.coroutines.flow.first
import mh.awesome.log.LsLog
import mh.awesome.util.MResult
import org.json.JSONObject

/**
 * Sign-in: a token for accounts (account, password) or, without them, for the device's customer
 * code; then the token's user is fetched and stored with it (LoginRepository.saveUser).
 */
class LoginFlow(private val accounts: Array<String>) : suspend () -> MResult<LoginUserInfo> {
    override suspend fun invoke(): MResult<LoginUserInfo> {
        val response = if (accounts.size >= 2) {
            LoginRepository.login(accounts[0], accounts[1])
        } else {
            fetchAuthCode() as ApiResponse
        }
        val auth = when (response) {
            is ApiSuccess -> response.data as LoginResult
            is HttpError -> return MResult.Failure(response.code, serverMessage(response))
            is HttpFailure -> return MResult.Failure(message = response.errorMsg)
        }
        val userInfo = when (val result = LoginRepository.fetchUserInfo(auth)) {
            is MResult.Success -> result.value
            is MResult.Failure -> return result
        }
        val user = LoginUserInfo(auth, userInfo)
        LoginRepository.saveUser(user)
        // The session reads the user from the store's flow, which follows the write shortly after.
        LoginRepository.userFlow.first { it == user }
        LsLog.i("InitApp", "登录成功->userId:${userInfo.userId}")
        return MResult.Success(user)
    }

    /** The token endpoint's own words (error_description, else error), else the status text. */
    private fun serverMessage(error: HttpError): String {
        val body = runCatching { error.errorBody?.string() }.getOrNull()
        val json = runCatching { JSONObject(body.orEmpty()) }.getOrNull()
        return json?.optString("error_description")?.takeIf { it.isNotBlank() }
            ?: json?.optString("message")?.takeIf { it.isNotBlank() }
            ?: json?.optString("error")?.takeIf { it.isNotBlank() }
            ?: error.errorMsg
    }
}
