/*
 * Models one script data sample both as a Gson model of the server JSON and as a Room-annotated
 * row. Gson uses the SerializedName keys, which differ from the Kotlin names. ColumnInfo keeps
 * each column named after its property. convert() copies the sample into ScriptDataSampleEntity.
 */
package com.dordevo.auto.model

import androidx.room.ColumnInfo
import com.dordevo.auto.data.db.entity.ScriptDataSampleEntity
import com.dordevo.auto.util.MDateTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class ScriptDataSample(
  @ColumnInfo(name = "serverId") @SerializedName("id") val serverId: Int,// 服务端ID
  @ColumnInfo(name = "parentServerId") @SerializedName("parentId") var parentServerId: Int = DEFAULT_SERVER_ID,//主采集任务ID；当自身为主采集任务时为0
  @ColumnInfo(name = "scriptServerId") @SerializedName("scriptId") val scriptServerId: Int,// 脚本服务端ID
  @ColumnInfo(name = "scriptUid") @SerializedName("scriptUid") val scriptUid: String,// 脚本ID
  @ColumnInfo(name = "scriptVersionCode") @SerializedName("scriptVersionCode") val scriptVersionCode: Int,// 脚本版本
  @ColumnInfo(name = "creatorId") @SerializedName("creatorUid") val creatorId: Long,// 创建者ID
  @ColumnInfo(name = "createdTime") @JsonAdapter(MDateTypeAdapter::class) @SerializedName("addTime") val createdTime: Long,// 创建时间
  @ColumnInfo(name = "coverImageUrl") @SerializedName("coverImageUrl") val coverImageUrl: String,// 封面图
  @ColumnInfo(name = "title") @SerializedName("title") val title: String,// 标题
  @ColumnInfo(name = "data") @SerializedName("scriptData") val data: String// 数值
) {

  companion object {
    //缺省的服务端ID
    const val DEFAULT_SERVER_ID = 0

    //调试用的服务端ID
    const val DEBUG_SERVER_ID = -1
  }

  /**
   * Arguments are passed by position, so their order must follow the entity constructor. serverId,
   * parentServerId and scriptServerId are all Int, so a mismatch would swap them without a compile
   * error.
   */
  fun convert(): ScriptDataSampleEntity {
    return ScriptDataSampleEntity(
      serverId,
      parentServerId,
      scriptServerId,
      scriptUid,
      scriptVersionCode,
      creatorId,
      createdTime,
      coverImageUrl,
      title,
      data
    )
  }

}
