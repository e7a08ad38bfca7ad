/*
 * Refreshes the user's info, then saves an auth cache built from the stored login's authorization
 * and the device id; it returns the refresh result unless saving the cache fails.
 */
package app.prefetch

import app.helpers.logInfo
import app.helpers.saveAuthCache

import app.AppController
import com.dordevo.call_center.utils.LazyConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mh.awesome.log.LsLog
import mh.awesome.util.MResult
import app.api.auth.LoginRepository

class LoginCachePrefetch(private val repository: AppController) {
	/**
	 * 登录预获取缓存
	 */
	suspend fun prefetch(): MResult<*> {
		//先获取用户信息，后续要使用
		val result = LoginRepository.refreshUserInfo()
		// A non-success refresh is returned as is, so the cache step is skipped.
		if (result !is MResult.Success) return result

		// Throws IllegalStateException when no user is stored.
		val loginInfo = LoginRepository.loadUserFromStore()?.copy(userInfo = result.value)
			?: error("no user cache!")

		//请求头：登录授权和设备码
		val authHeaderMap = mapOf(
			"Authorization" to loginInfo.auth.authorization,
			"device_code" to LazyConstants.deviceId()
		)
		val lsCache = withContext(Dispatchers.IO) {
			saveAuthCache(authHeaderMap)
		}
		when (lsCache) {
			is MResult.Failure -> {
				logInfo("获取通话缓存信息失败:", lsCache.message, LsLog, "InitApp")
				// The cache failure's own message is only logged, not returned.
				return MResult.Companion.Failure("登录预获取记录缓存失败")
			}
			is MResult.Success -> Unit
		}
		return result
	}
}
