/*
 * Room entity for one row of the installedScript table, which holds a script's metadata, its state
 * and its timing fields. Rows are keyed by script uid and version code together, so versions of
 * one script are separate rows. Table and column names come from companion constants that the
 * annotations reuse. Room can store the md5 map only through a type converter for Map<String,
 * String>.
 */
package com.dordevo.auto.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key pair means reusing a uid with a new versionCode adds a row, while repeating both values
 * hits the primary-key conflict.
 */
@Entity(
    tableName = InstalledScriptEntity.TABLE_NAME,
    primaryKeys = [InstalledScriptEntity.SCRIPT_UID, InstalledScriptEntity.VERSION_CODE]
)
/**
 * Keys, state and the time fields are val, so changing them means building a copy rather than
 * assigning.
 */
data class InstalledScriptEntity(
    @ColumnInfo(name = SCRIPT_UID) val scriptUid: String,
    @ColumnInfo(name = VERSION_CODE) val versionCode : Int,
    @ColumnInfo(name = STATE) val state: Int,
    @ColumnInfo(name = SOURCE) val source: String = "",
    @ColumnInfo(name = NAME) var name: String,
    @ColumnInfo(name = VERSION_NAME) var versionName: String,
    @ColumnInfo(name = DESC) var desc: String,
    @ColumnInfo(name = ICON) var icon: String,
    @ColumnInfo(name = LAUNCHER) var launcher: String,
    @ColumnInfo(name = CREATOR_NAME) var creatorName: String = DEFAULT_CREATOR_NAME,
    @ColumnInfo(name = CREATOR_ID) var creatorId: Int = DEFAULT_CREATOR_ID,
    @ColumnInfo(name = SECRET_KEY) var secretKey: String,
    @ColumnInfo(name = MD5) var md5: Map<String, String>,
    @ColumnInfo(name = MIN_ENGINE_VERSION) var minEngineVersion: Int,
    @ColumnInfo(name = WINDOW) val window: Boolean,
    @ColumnInfo(name = NECESSARY) var necessary: Long,
    @ColumnInfo(name = RECOMMENDED) var recommended: Long,
    @ColumnInfo(name = SIGNATURE) var signature: String,
    @ColumnInfo(name = ARGS) val args: Int,
    @ColumnInfo(name = ISSUER_ID) val issuerId: String,
    @ColumnInfo(name = INSTALLED_TIME) val installedTime: Long = -1,
    @ColumnInfo(name = CREATED_TIME) val createdTime: Long = -1,
    @ColumnInfo(name = LAST_MODIFIED_TIME) val lastModifiedTime: Long = -1
) {
    // The annotations read these constants at compile time, so editing one renames the stored
    // table or column.
    companion object {
        const val TABLE_NAME = "installedScript"
        const val SCRIPT_UID = "scriptUid"
        const val VERSION_CODE = "versionCode"

        // script state
        const val STATE_UNINITIALIZED = 0
        /**
         * The state column accepts any Int; the entity does not limit it to these four values.
         */
        const val STATE_DISABLE = 1
        const val STATE_UNINSTALLED = 2
        const val STATE_ENABLE = 3

        const val STATE = "state"
        const val SOURCE = "source"

        const val NAME = "name"
        const val VERSION_NAME = "versionName"
        const val DESC = "desc"
        const val ICON = "icon"
        const val LAUNCHER = "launcher"
        const val CREATOR_NAME = "creatorName"
        /**
         * The stored name "creatorID" differs in case from the property creatorId.
         */
        const val CREATOR_ID = "creatorID"
        const val DEFAULT_CREATOR_NAME = "Unknown"
        const val DEFAULT_CREATOR_ID = -1
        const val SECRET_KEY = "secretKey"
        const val MD5 = "md5"
        const val MIN_ENGINE_VERSION = "minEngineVersion"
        const val WINDOW = "window"
        const val NECESSARY = "necessary"
        const val RECOMMENDED = "recommended"
        const val SIGNATURE = "signature"
        const val ARGS = "args"
        const val ISSUER_ID = "issuerId"
        const val INSTALLED_TIME = "installedTime"
        const val CREATED_TIME = "createdTime"
        const val LAST_MODIFIED_TIME = "lastModifiedTime"
    }
}
