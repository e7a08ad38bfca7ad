/*
 * Decides which script version to use, whether a given version exists and whether an upgrade is
 * available, by combining remote script metadata fetched over HTTP with installed scripts stored
 * in the local database. Each remote lookup goes through getRemoteScriptInfo, which returns
 * Success(null) when the remote mode flag is off. The callers handle that null the same way as a
 * missing remote version. Local lookups use the installed-script DAO, and the last few methods
 * just delegate to it.
 */
package com.dordevo.auto.data

import com.dordevo.auto.MelodyClient
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.data.db.ScriptDatabase
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.InstalledScript
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.model.internal.RemoteScriptInfo
import com.dordevo.auto.model.internal.ScriptInfoByEngineVersionReq
import com.dordevo.auto.model.internal.ScriptInfoByVersionReq
import com.dordevo.auto.util.containsFlag

import kotlinx.coroutines.flow.Flow

import mh.awesome.util.HttpResult
import mh.awesome.util.MResult
import mh.awesome.util.MResult.Failure
import mh.awesome.util.MResult.Success

class ScriptInfoRepo {
    /**
     * 获取最适合的脚本信息。
     * 搜索网络上最新版本的脚本信息，并结合本地已安装脚本，取最新版本的脚本信息返回
     */
    suspend fun getMostSuitableScriptInfo(scriptUid: String): MResult<ScriptInfo> {
        // The query is by the current JS engine version code with no script version code, so the
        // server picks a script compatible with this engine; a network failure is returned to the
        // caller at once.
        val remoteScriptInfoResult =
            getRemoteScriptInfo(scriptUid, false, AutoInitializer.JS_ENGINE.versionCode)
        val rsi = when (remoteScriptInfoResult) {
            is Success -> remoteScriptInfoResult.value
            is Failure -> return remoteScriptInfoResult
        }

        // Only the installed entry returned by queryAvailableScript is compared, not every
        // installed version.
        val installedScript = getInstalledScript(scriptUid)

        return when {
            // A null remote result also happens when remote mode is disabled, so the installed
            // script then becomes the only source.
            rsi == null -> {
                //不存在网络版本的脚本信息
                if (installedScript == null) {
                    //也不存在本地已安装的脚本
                    MResult.Failure("该小应用不存在")
                } else {
                    Success(installedScript.scriptInfo)
                }
            }
            installedScript == null -> {
                //不存在本地已安装的脚本
                Success(rsi.convertToScriptInfo())
            }
            // A strictly greater remote version wins: remote 3 against installed 2 returns the
            // remote info, while equal versions 3 and 3 fall through and keep the local one.
            rsi.versionCode > installedScript.scriptInfo.versionCode -> {
                //网络版本的脚本信息比本地已安装的版本新
                Success(rsi.convertToScriptInfo())
            }
            else -> {
                //网络版本的脚本信息不比本地已安装的版本新，直接返回本地版本
                Success(installedScript.scriptInfo)
            }
        }
    }

    /**
     * 按引擎版本或脚本版本查询网络上的脚本信息，二者只能设置其一。
     * 未启用远程模式时返回空
     */
    suspend fun getRemoteScriptInfo(
        scriptUid: String,
        isInternal: Boolean,
        engineVersionCode: Int? = null,
        scriptVersionCode: Int? = null,
    ): MResult<RemoteScriptInfo?> {
        with(MelodyClient.Config) {
            // With remote mode off, no request is made and no argument check runs.
            if (!defaultMode.containsFlag(MODE_REMOTE)) {
                return Success(null)
            }
        }

        // Exactly one of the two version codes must be non-null; passing both or neither throws
        // IllegalArgumentException instead of returning a Failure.
        val isGetByEngineVersion = when {
            engineVersionCode != null && scriptVersionCode == null -> true
            engineVersionCode == null && scriptVersionCode != null -> false
            else -> throw IllegalArgumentException("engineVersionCode和scriptVersionCode二者必须设置其中之一，不可同时设置或同时为空")
        }

        return when (
            val result = MelodyHttpClient.instance.call(isInternal) {
                // The non-null assertions hold because the check above already guaranteed that the
                // chosen code is set.
                if (!isGetByEngineVersion) {
                    getScriptInfoByScriptVersion(
                        ScriptInfoByVersionReq(scriptUid, scriptVersionCode!!)
                    )
                } else {
                    getScriptInfoByEngineVersion(
                        ScriptInfoByEngineVersionReq(scriptUid, engineVersionCode!!)
                    )
                }
            }
        ) {
            is HttpResult.HttpSuccess -> Success(result.entity.data)
            is HttpResult.HttpException -> MResult.Failure(result.errorMsg)
            is HttpResult.HttpFailure -> MResult.Failure(result.errorMsg)
        }
    }

    /**
     * 查询脚本信息。
     * 首先检索本地是否已安装版本号为 [scriptVersionCode] 的脚本，若不存在则搜索网络上是否存在版本号为 [scriptVersionCode] 的脚本。
     * 若要获取某个版本的脚本信息，应使用该方法
     */
    suspend fun getScriptInfo(scriptUid: String, scriptVersionCode: Int): MResult<ScriptInfo> {
        // A locally installed copy of exactly this version is returned without any network
        // request.
        installedScriptDao.query(scriptUid, scriptVersionCode)?.let { return Success(it) }

        return when (
            val remoteScriptInfoResult =
                getRemoteScriptInfo(scriptUid, false, scriptVersionCode = scriptVersionCode)
        ) {
            is Success -> {
                // A successful response with no data becomes a Failure, unlike
                // getMostSuitableScriptInfo, which falls back to the installed script.
                remoteScriptInfoResult.value?.let {
                    Success(it.convertToScriptInfo())
                } ?: MResult.Failure("该小应用版本不存在")
            }
            is Failure -> remoteScriptInfoResult
        }
    }

    /**
     * 获取可升级的最新版本的脚本信息。
     * 只有当网上最新版本的脚本信息比本地版本的脚本信息还新时，才返回网上版本的脚本信息，
     * 否则返回空。
     * 主要是用于查询可升级的脚本信息
     */
    suspend fun getUpgradeableScriptInfo(scriptUid: String): MResult<RemoteScriptInfo?> {
        val remoteScriptInfoResult =
            getRemoteScriptInfo(scriptUid, true, AutoInitializer.JS_ENGINE.versionCode)
        // A Failure, or a Success carrying null (remote mode off or no remote script), is returned
        // unchanged.
        val rsi = remoteScriptInfoResult.valueOrNull() ?: return remoteScriptInfoResult

        val installedScript = getInstalledScript(scriptUid)
        // If nothing is installed, -1 is used, so for example remote version 5 compares as 5 > -1
        // and is reported as upgradeable.
        val installedScriptVerCode = installedScript?.scriptInfo?.versionCode ?: -1

        return Success(
            rsi.takeIf { it.versionCode > installedScriptVerCode }
        )
    }

    /**
     * This is a getter, so it reads ScriptDatabase.getInstance() again on every access rather than
     * caching the DAO.
     */
    private val installedScriptDao get() = ScriptDatabase.getInstance().installedScriptDao

    suspend fun getAllInstalledScript() = installedScriptDao.queryAll()

    fun getAllInstalledScriptWithFlow(): Flow<List<InstalledScript>> {
        return installedScriptDao.queryAllWithFlow()
    }

    suspend fun getInstalledScript(scriptUid: String): InstalledScript? {
        return installedScriptDao.queryAvailableScript(scriptUid)
    }

    suspend fun insertOrUpdateInstalledScript(installedScript: InstalledScript): Boolean {
        return installedScriptDao.insertOrUpdate(installedScript)
    }

    /**
     * Returns the DAO's Int result for the update of the row that matches both the uid and the
     * version code.
     */
    suspend fun updateInstalledScriptState(scriptUid: String, versionCode: Int, state: Int): Int {
        return installedScriptDao.updateState(scriptUid, versionCode, state)
    }
}
