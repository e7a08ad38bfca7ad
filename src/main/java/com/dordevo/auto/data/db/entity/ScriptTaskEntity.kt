/*
 * Defines the Room table of script tasks: a debug flag, a description, a flattened task config, a
 * sample server id and optional script data.
 */
package com.dordevo.auto.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.internal.ScriptTaskConfigInternal

@Entity(tableName = ScriptTaskEntity.TABLE_NAME)
class ScriptTaskEntity (
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(ID)
    val id:Int=0,
    @ColumnInfo(IS_DEBUG)
    val isDebug:Boolean,
    @ColumnInfo(DESC)
    val desc:String="",
    @Embedded
    val scriptTaskConfigInternal: ScriptTaskConfigInternal,
    @ColumnInfo(SAMPLE_SERVER_ID)
    val sampleServerId:Int,
    @ColumnInfo(SCRIPT_DATA)
    val scriptData:ScriptData? = null
){
    companion object{
        const val TABLE_NAME="scriptTask"
        const val ID="id"
        const val SAMPLE_SERVER_ID="sampleServerId"
        const val IS_DEBUG="isDebug"
        const val DESC="desc"
        const val SCRIPT_DATA="scriptData"
    }

}
