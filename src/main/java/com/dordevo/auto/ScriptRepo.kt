/*
 * Reads installed scripts, completed task records, activation data and script details. Installed
 * scripts and completed tasks come as one-shot lists, as Flows, or through a paging source.
 * Activation and script-info lookups return MResult, and script-info results may hold null inside
 * it.
 */
package com.dordevo.auto

import androidx.paging.PagingSource

import com.dordevo.auto.model.ActivationCodeInfo
import com.dordevo.auto.model.ActivationInfo
import com.dordevo.auto.model.InstalledScript
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.model.ScriptTaskRecord

import kotlinx.coroutines.flow.Flow

import mh.awesome.util.MResult

interface ScriptRepo {

    /**
     * 获取所有已经安装的脚本
     */
    suspend fun getAllInstalledScript(): List<InstalledScript>
    /**
     * Flow counterpart of getAllInstalledScript, for callers that observe the installed list over
     * time.
     */
    fun getAllInstalledScriptWithFlow(): Flow<List<InstalledScript>>

    suspend fun getInstalledScript(scriptUid: String): InstalledScript?

    fun getCompletedTaskList(limit: Int): List<ScriptTaskRecord>
    fun getCompletedTaskListFlow(limit: Int): Flow<List<ScriptTaskRecord>>
    /**
     * Paging keys are Int, and there is no limit parameter, unlike the list and Flow variants.
     */
    fun getCompletedTaskPagingSource(): PagingSource<Int, ScriptTaskRecord>

    /**
     * 获取自己所授权的脚本信息数据
     */
    suspend fun getActivationCodeAuthInfoList(): MResult<List<ActivationInfo>>

    /**
     * 激活脚本
     */
    suspend fun activateScript(scriptUid: String, key: String): MResult<ActivationInfo>

    suspend fun getActivationInfo(scriptUid: String): MResult<ActivationInfo>

    suspend fun getActivationCodeInfo(activationCode: String): MResult<ActivationCodeInfo>

    /**
     * @param scriptUid 脚本唯一标识
     * @param versionCode 脚本版本
     * 获取脚本详细信息
     */
    suspend fun getScriptInfo(scriptUid: String, versionCode: Int): MResult<ScriptInfo?>

    suspend fun getMostSuitableScriptInfo(scriptUid: String): MResult<ScriptInfo?>

}
