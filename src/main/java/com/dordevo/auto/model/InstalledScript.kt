/*
 * Holds an installed script's own columns beside an embedded ScriptInfo, mapped for Room through
 * @ColumnInfo and @Embedded. The convert extension flattens both parts into a single
 * InstalledScriptEntity, with the creation and modification times supplied by the caller.
 */
package com.dordevo.auto.model

import androidx.room.ColumnInfo
import androidx.room.Embedded
import com.dordevo.auto.data.db.entity.InstalledScriptEntity
import com.dordevo.auto.util.containsFlag

/**
 * signature is the only var field, so it alone can be reassigned after construction; installedTime
 * stays -1 unless a value is passed.
 */
data class InstalledScript(
    @ColumnInfo(name = "state") val state: Int,
    @ColumnInfo(name = "source") val source: String = "",
    @ColumnInfo(name = "signature") var signature: String,
    @ColumnInfo(name = "args") val args: Int,
    @ColumnInfo(name = "issuerId") val issuerId: String,
    @ColumnInfo(name = "installedTime") val installedTime: Long = -1,
    @Embedded val scriptInfo: ScriptInfo
) {
    // Bit 1 of args marks a script that still needs activation
    val needToActivate
        get() = args.containsFlag(1)

    companion object {
        // Arguments are positional, so their order must match the InstalledScriptEntity
        // constructor exactly; createdTime and lastModifiedTime are not held by InstalledScript
        // and must come from the caller.
        fun InstalledScript.convert(createdTime: Long, lastModifiedTime: Long): InstalledScriptEntity {
            return InstalledScriptEntity(
                scriptInfo.uid,
                scriptInfo.versionCode,
                state,
                source,
                scriptInfo.name,
                scriptInfo.versionName,
                scriptInfo.desc,
                scriptInfo.icon,
                scriptInfo.launcher,
                scriptInfo.creatorName,
                scriptInfo.creatorId,
                scriptInfo.secretKey,
                scriptInfo.md5,
                scriptInfo.minEngineVersion,
                scriptInfo.window,
                scriptInfo.necessary,
                scriptInfo.recommended,
                signature,
                args,
                issuerId,
                installedTime,
                createdTime,
                lastModifiedTime
            )
        }
    }
}
