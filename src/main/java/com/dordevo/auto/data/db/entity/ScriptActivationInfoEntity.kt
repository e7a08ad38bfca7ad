/*
 * Room entity that stores one activation info string per script uid in the scriptActivationInfo
 * table. Since uid alone is the key, each script has one row across all versions.
 */
package com.dordevo.auto.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ScriptActivationInfoEntity.TABLE_NAME)
data class ScriptActivationInfoEntity(
    @PrimaryKey
    @ColumnInfo(name = SCRIPT_UID) val scriptUid: String,
    @ColumnInfo(name = ACTIVATION_INFO) val activationInfo: String
) {
    companion object {
        const val TABLE_NAME = "scriptActivationInfo"
        const val SCRIPT_UID = "scriptUid"
        const val ACTIVATION_INFO = "activationInfo"
    }
}
