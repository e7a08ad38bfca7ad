/*
 * Declares the app's server calls as a Retrofit service covering login credentials, script
 * activation, script lookup, COS storage schemes, task records and data samples. Every method is a
 * suspend function, so callers await it inside a coroutine. Relative paths resolve against the
 * client's base URL. All but one wrap their payload in BaseResult; getSelectImeScript uses an
 * absolute URL and returns the body as a plain String.
 */
package com.dordevo.auto.data.net

import com.dordevo.auto.model.ActivationCodeInfo
import com.dordevo.auto.model.ActivationInfo
import com.dordevo.auto.model.CreateScriptDataSampleReq
import com.dordevo.auto.model.ScriptDataSample
import com.dordevo.auto.model.ScriptDataSampleReq
import com.dordevo.auto.model.ScriptDataSampleStatistics
import com.dordevo.auto.model.ScriptDataSampleStatisticsReq
import com.dordevo.auto.model.internal.ActivationReq
import com.dordevo.auto.model.internal.CredentialReq
import com.dordevo.auto.model.internal.CredentialResponse
import com.dordevo.auto.model.internal.RemoteScriptInfo
import com.dordevo.auto.model.internal.ScriptInfoByEngineVersionReq
import com.dordevo.auto.model.internal.ScriptInfoByVersionReq
import com.dordevo.auto.model.internal.ScriptTaskRecordInternal
import mh.awesome.cos.model.CosScheme
import mh.awesome.cos.model.CosSchemeDigests
import mh.awesome.util.BaseResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Internal visibility keeps these endpoint declarations usable only within this module.
 */
internal interface MelodyApi {
    /*获取证书, 与服务器交互的基础凭证*/
    @POST("api/AppLogin/LogInWithAccessToken")
    suspend fun getToken(@Body credentialReq: CredentialReq): BaseResult<CredentialResponse>

    /*激活*/
    @POST("api/AppActivationCode/UseScriptActivationCode")
    suspend fun activateScript(@Body activationReq: ActivationReq): BaseResult<String>

    /*获取激活信息*/
    @POST("api/AppActivationCode/ActivationCodeAuthInfoList")
    suspend fun getActivationInfoList():BaseResult<List<ActivationInfo>>

    /*获取激活信息*/
    @POST("api/AppActivationCode/ActivationCodeAuthInfo")
    suspend fun getActivationInfo(@Body scriptUid: Map<String, String?>): BaseResult<String>

    /*获取激活码信息*/
    @POST("api/AppActivationCode/QueryScriptActivationCodeInfo")
    suspend fun getActivationCodeInfo(@Body key: Map<String, String?>): BaseResult<ActivationCodeInfo>

    /*获取选输法所需js脚本*/
    @GET("https://assets.example/app/js/selectIme.js")
    suspend fun getSelectImeScript(): String

    /** 获取工程列表*/
    @POST("api/AppScripts/GetScriptList")
    suspend fun getScriptInfoList(): BaseResult<List<RemoteScriptInfo>>

    /**
     * Retrofit only attaches this header; if read as milliseconds, 300000 matches the five minutes
     * noted. Both version-based script lookups send it, and no other POST here does.
     */
    @Headers("CachePostRequest: 300000")//5分钟缓存
    /** 优先获取指定版本工程脚本*/
    @POST("api/AppScripts/GetScriptByVersionCode")
    suspend fun getScriptInfoByScriptVersion(@Body req: ScriptInfoByVersionReq): BaseResult<RemoteScriptInfo>

    /** 优先获取指定引擎版本工程脚本*/
    @Headers("CachePostRequest: 300000")//5分钟缓存
    @POST("api/AppScripts/GetScriptByEngineVersion")
    suspend fun getScriptInfoByEngineVersion(@Body req: ScriptInfoByEngineVersionReq): BaseResult<RemoteScriptInfo>


    // ==============通用相关===============
    /*获取cos  上传, 获取文件用*/
    @POST("api/AppOss/GetOssSchemeList")
    suspend fun getCosSchemeDigests(): BaseResult<CosSchemeDigests>

    /**
     * Unlike the other POSTs, this one puts the id in the URL query string and sends no request
     * body.
     */
    @POST("api/AppOss/GetOssSchemeData")
    suspend fun getCosScheme(@Query("schemeId") schemeId: Long): BaseResult<CosScheme>



    /**
     * The payload type is nullable, so callers must allow a result that carries no record.
     */
    @POST("api/AppScripts/UpdateMissionExecSituation")
    suspend fun uploadScriptTaskRecord(@Body scriptTaskRecordInternal: ScriptTaskRecordInternal): BaseResult<ScriptTaskRecordInternal?>

    // ===========数据采集用相关==============
    @POST("api/AppScripts/GetMission")
    suspend fun getScriptDataSample(@Body req: ScriptDataSampleReq): BaseResult<ScriptDataSample>

    /**
     * Returns a list of statistics entries for a single request object, whereas
     * getScriptDataSample returns one sample.
     */
    @POST("api/AppScripts/GetMissionExecAnalyse")
    suspend fun getScriptDataSampleStatistics(@Body  body: ScriptDataSampleStatisticsReq): BaseResult<List<ScriptDataSampleStatistics>>

    /**
     * Answers with the same ScriptDataSample type that getScriptDataSample fetches.
     */
    @POST("api/AppScripts/UploadNewExecMission")
    suspend fun createScriptDataSample(@Body createScriptDataSampleReq: CreateScriptDataSampleReq): BaseResult<ScriptDataSample>


}
