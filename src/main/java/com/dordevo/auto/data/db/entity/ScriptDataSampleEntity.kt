/*
 * Defines the Room table of script data samples, one row per sample. Each row is keyed by a
 * server-assigned id and tied to a script by server id, uid and version code. Column names come
 * from the companion constants, so queries can reuse them instead of string literals.
 */
package com.dordevo.auto.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ScriptDataSampleEntity.TABLE_NAME)
data class ScriptDataSampleEntity(
    @PrimaryKey
    @ColumnInfo(name = SERVER_ID)
    val serverId:Int,
    @ColumnInfo(name = PARENT_SERVER_ID)
    var parentServerId:Int=0,
    @ColumnInfo(name = SCRIPT_SERVER_ID)
    val scriptServerId:Int,
    @ColumnInfo(SCRIPT_UID)
    val scriptUid:String,
    @ColumnInfo(name = SCRIPT_VERSION_CODE)
    val scriptVersionCode:Int,
    @ColumnInfo(name = CREATOR_ID)
    val creatorId:Long,
    @ColumnInfo(name = CREATED_TIME)
    val createdTime:Long,
    @ColumnInfo(name = COVER_IMAGE_URL)
    val coverImageUrl:String,
    @ColumnInfo(name = TITLE)
    val title:String,
    @ColumnInfo(name = DATA)
    val data:String

){
    companion object{
        const val TABLE_NAME = "ScriptDataSample"
        const val PARENT_SERVER_ID ="parentServerId"
        const val SERVER_ID = "serverId"
        const val SCRIPT_SERVER_ID = "scriptServerId"
        const val SCRIPT_UID = "scriptUid"
        const val SCRIPT_VERSION_CODE = "scriptVersionCode"
        const val CREATOR_ID = "creatorId"
        const val CREATED_TIME = "createdTime"
        const val TITLE = "title"
        const val DATA = "data"
        const val COVER_IMAGE_URL="coverImageUrl"
    }
}
