/*
 * Holds one run of a script task in a shape that Gson reads and writes through the SerializedName
 * keys and that Room stores through the ColumnInfo names, with the task config flattened into the
 * same row by Embedded. Data enters either from JSON or from create, which merges a local
 * ScriptTaskInternal with its ScriptResultWrapper, and leaves through convert as a
 * ScriptTaskRecordEntity. JSON keys, column names and property names differ for several fields, so
 * all three must be changed together.
 */
package com.dordevo.auto.model.internal

import androidx.room.ColumnInfo
import androidx.room.Embedded
import com.dordevo.auto.data.db.entity.ScriptTaskRecordEntity
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.util.MDateTypeAdapter
import com.dordevo.auto.util.ScriptDataTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * scriptTaskId has no SerializedName, so Gson uses the property name itself as its JSON key.
 */
data class ScriptTaskRecordInternal(
    @SerializedName("id")
    @ColumnInfo(name = "serverId")
    val serverId: Int,       // 服务器上的 id

    @ColumnInfo(name = "scriptTaskId")
    val scriptTaskId: Int,      // 手机端执行的 ScriptTask 的 id

    @SerializedName("scriptId")
    @ColumnInfo(name = "scriptServerId")
    val executedScriptServerId: Int,      // 执行的脚本在服务器上的 id

    @SerializedName("scriptUid")
    @ColumnInfo(name = "scriptUid")
    val executedScriptUid: String,

    @SerializedName("scriptVersionCode")
    @ColumnInfo(name = "scriptVersionCode")
    val executedScriptVersionCode: Int,

    @SerializedName("missionId")
    @ColumnInfo(name = "sampleServerId")
    val sampleServerId: Int,

    @SerializedName("scriptData")
    @ColumnInfo(name = "scriptData")
    @JsonAdapter(ScriptDataTypeAdapter::class)
    val scriptData: ScriptData? = null,

    @SerializedName("desc")
    @ColumnInfo(name = "desc")
    val desc: String = "",

    @SerializedName("scriptTaskConfig")
    @Embedded
    val scriptTaskConfigInternal: ScriptTaskConfigInternal,

    @SerializedName("isDebug")
    @ColumnInfo(name = "isDebug")
    val isDebug: Boolean,

    @SerializedName("result")
    @ColumnInfo(name = "result")
    val resultCode: Int,

    @SerializedName("message")
    @ColumnInfo(name = "message")
    val resultMessage: String,

    @SerializedName("startTime")
    @ColumnInfo(name = "startTime")
    @JsonAdapter(MDateTypeAdapter::class)
    val startTime: Long,

    @SerializedName("endTime")
    @JsonAdapter(MDateTypeAdapter::class)
    @ColumnInfo(name = "endTime")
    val endTime: Long
) {
    fun convert(): ScriptTaskRecordEntity {
        // Arguments are positional: the first is fixed at 0 and the rest follow this class's
        // declaration order, so adding or reordering a field means changing this call too.
        return ScriptTaskRecordEntity(
            0,
            serverId,
            scriptTaskId,
            executedScriptServerId,
            executedScriptUid,
            executedScriptVersionCode,
            sampleServerId,
            scriptData,
            desc,
            scriptTaskConfigInternal,
            isDebug,
            resultCode,
            resultMessage,
            startTime,
            endTime
        )
    }

    companion object {
        /**
         * create writes this -1 into both serverId and executedScriptServerId.
         */
        const val NON_EXECUTION = -1

        internal fun create(
            scriptTask: ScriptTaskInternal,
            scriptResultWrapper: ScriptResultWrapper
        ): ScriptTaskRecordInternal {
            // Task identity, data, description, config and debug flag come from the task; the
            // script uid, version, result code, message and both times come from the wrapper.
            return ScriptTaskRecordInternal(
                NON_EXECUTION,
                scriptTask.id,
                NON_EXECUTION,
                scriptResultWrapper.executedScriptUid,
                scriptResultWrapper.executedScriptVersionCode,
                scriptTask.sampleServerId,
                scriptTask.scriptData,
                scriptTask.desc,
                scriptTask.config,
                scriptTask.isDebug,
                scriptResultWrapper.scriptResult.code,
                scriptResultWrapper.scriptResult.message,
                scriptResultWrapper.startTime,
                scriptResultWrapper.endTime
            )
        }
    }
}
