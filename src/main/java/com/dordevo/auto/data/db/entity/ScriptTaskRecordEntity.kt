/*
 * Defines the Room table of script task run records. Each row copies a task's description, config,
 * debug flag, sample id and script data, then adds the script build that ran, a result code, a
 * message and start and end times. No ForeignKey is declared, so Room checks scriptTaskId and
 * sampleServerId against no other table.
 */
package com.dordevo.auto.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.internal.ScriptTaskConfigInternal
import com.dordevo.auto.util.ScriptDataTypeAdapter
import com.google.gson.annotations.JsonAdapter

@Entity(tableName = ScriptTaskRecordEntity.TABLE_NAME)
class ScriptTaskRecordEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(ID)
    var id: Int=0,

    @ColumnInfo(SERVER_ID)
    val serverId: Int,

    @ColumnInfo(SCRIPT_TASK_ID)
    val scriptTaskId: Int,

    @ColumnInfo(EXECUTED_SCRIPT_SERVER_ID)
    val executedScriptServerId:Int,

    @ColumnInfo(EXECUTED_SCRIPT_UID)
    val executedScriptUid:String,

    @ColumnInfo(EXECUTED_SCRIPT_VERSION_CODE)
    val executedScriptVersionCode:Int,

    @ColumnInfo(SAMPLE_SERVER_ID)
    val sampleServerId: Int,

    @JsonAdapter(ScriptDataTypeAdapter::class)
    @ColumnInfo(SCRIPT_DATA)
    val scriptData: ScriptData? = null,

    @ColumnInfo(DESC)
    val desc: String,

    @Embedded
    val scriptTaskConfigInternal: ScriptTaskConfigInternal,

    @ColumnInfo(IS_DEBUG)
    val isDebug: Boolean,

    @ColumnInfo(RESULT)
    val result: Int,

    @ColumnInfo(MESSAGE)
    val message: String,

    @ColumnInfo(START_TIME)
    val startTime: Long,

    @ColumnInfo(END_TIME)
    val endTime: Long

){
    companion object{
        const val  TABLE_NAME = "scriptTaskRecord"
        const val ID = "id"
        const val SERVER_ID = "serverId"
        const val SCRIPT_TASK_CONFIG = "scriptTaskConfig"
        const val SCRIPT_TASK_ID = "scriptTaskId"

        /**
         * These three column names are the same strings ScriptDataSampleEntity uses for its script
         * columns.
         */
        const val EXECUTED_SCRIPT_SERVER_ID="scriptServerId"
        const val EXECUTED_SCRIPT_UID = "scriptUid"
        const val EXECUTED_SCRIPT_VERSION_CODE = "scriptVersionCode"

        const val SAMPLE_SERVER_ID="sampleServerId"
        const val SCRIPT_DATA = "scriptData"
        const val DESC = "desc"
        const val IS_DEBUG = "isDebug"
        const val MESSAGE = "message"
        const val RESULT = "result"
        const val START_TIME = "startTime"
        const val END_TIME = "endTime"
    }
}
