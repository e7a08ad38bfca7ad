/*
 * Describes a script as the server returns it, read by Gson through each field's SerializedName
 * key. Both version times pass through MDateTypeAdapter to become Long values. convertToScriptInfo
 * then copies a subset of the fields into a local ScriptInfo.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.util.MDateTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * createdTime and lastModifiedTime have no SerializedName, so Gson matches them by their own
 * names, with -1 as the default. necessaries and recommended are var, so they can change after
 * parsing.
 */
data class RemoteScriptInfo(
    @SerializedName("scriptUid")
    val uid: String,
    // 版本号
    @SerializedName("versionCode")
    val versionCode: Int,
    // 脚本名称
    @SerializedName("name")
    val name: String,
    // 版本名称
    @SerializedName("versionName")
    val versionName: String,
    // 脚本描述
    @SerializedName("desc")
    val desc: String,
    // 本地icon名称
    @SerializedName("icon")
    val icon: String,
    // 远程icon的名称
    @SerializedName("iconUrl")
    val iconUrl: String,
    @SerializedName("launcher")
    val launcher: String,
    // 脚本作者名称
    @SerializedName("creatorName")
    val creatorName: String,
    // 脚本作者id
    @SerializedName("creatorUid")
    val creatorId: Int,
    // 注册CODE
    @SerializedName("checkCode")
    val secretKey: String,
    @SerializedName("downloadUrl")
    val downloadUrl: String,
    @SerializedName("md5")
    val md5: Map<String, String>,
    // 首次发布版本服务器返回的时间
    @JsonAdapter(MDateTypeAdapter::class)
    @SerializedName("firstVersionTime")
    val firstVersionTime: Long,
    // 最后的版本更新时间
    @JsonAdapter(MDateTypeAdapter::class)
    @SerializedName("lastVersionTime")
    val lastVersionTime: Long,
    @SerializedName("minEngineVersion")
    val minEngineVersion: Int,
    @SerializedName("window")
    val window: Boolean = true,
    @SerializedName("necessary")
    var necessaries: Long,
    @SerializedName("recommended")
    var recommended: Long,
    val createdTime: Long = -1,
    val lastModifiedTime: Long = -1
) {
    /**
     * Arguments are passed by position, so their order must match ScriptInfo's constructor.
     * iconUrl, downloadUrl, both version times, createdTime and lastModifiedTime are not carried
     * over.
     */
    fun convertToScriptInfo() = ScriptInfo(
        uid,
        versionCode,
        name,
        versionName,
        desc,
        icon,
        launcher,
        creatorName,
        creatorId,
        secretKey,
        md5,
        minEngineVersion,
        window,
        necessaries,
        recommended
    )

}
