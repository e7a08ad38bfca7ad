/*
 * Gson request body for creating a script data sample; parentServerId defaults to 0 and is a var,
 * so it can be set after construction.
 */
package com.dordevo.auto.model

import com.google.gson.annotations.SerializedName

data class CreateScriptDataSampleReq(
    @SerializedName("parentId")
    var parentServerId: Int = 0, // 父级样例id

    @SerializedName("scriptId")
    val scriptServerId: Int, // 脚本id

    @SerializedName("coverImageUrl")
    val coverImageUrl: String, // 封面图

    @SerializedName("title")
    val title: String,

    @SerializedName("scriptData")
    val data: String // 脚本源码数据
)
