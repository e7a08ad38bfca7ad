/*
 * Holds one script's stored metadata as Room columns and builds a Manifest from it on demand. The
 * manifest cache sits outside the constructor, so data-class equality, hashing and copy ignore it.
 */
package com.dordevo.auto.model

import androidx.room.ColumnInfo
import androidx.room.Ignore

data class ScriptInfo(
    @ColumnInfo(name = "scriptUid"     ) val uid: String,
    @ColumnInfo(name = "versionCode"   ) val versionCode: Int,
    @ColumnInfo(name = "name"          ) val name: String,
    @ColumnInfo(name = "versionName"   ) val versionName: String,
    @ColumnInfo(name = "desc"          ) val desc: String,
    @ColumnInfo(name = "icon"          ) val icon: String,
    @ColumnInfo(name = "launcher"      ) val launcher: String,

    @ColumnInfo(name = "creatorName"   ) val creatorName: String = "Unknown",
    @ColumnInfo(name = "creatorID"     ) val creatorId: Int = -1,

    @ColumnInfo(name = "secretKey"     ) val secretKey: String,
    @ColumnInfo(name = "md5"          ) val md5: Map<String, String>,
    @ColumnInfo(name = "minEngineVersion"  ) val minEngineVersion: Int,
    @ColumnInfo(name = "window"        ) val window: Boolean,
    @ColumnInfo(name = "necessary"     ) val necessary: Long,
    @ColumnInfo(name = "recommended"   ) val recommended: Long,

) {
    /**
     * A copy() starts with a null cache and builds its own Manifest on first call.
     */
    @Ignore
    private var manifestCache: Manifest? = null
    /**
     * The first call builds a Manifest from eleven fields and stores it; later calls return that
     * same instance, which stays current because every field it reads is a val.
     */
    fun convertToManifest(): Manifest {
        return manifestCache?:Manifest(name, desc, uid, versionCode, versionName,launcher, icon, minEngineVersion, window, necessary, recommended )
            .also { manifestCache = it }
    }

    /**
     * Leaves out secretKey, md5, desc, icon, launcher, window and creatorId.
     */
    fun toStringDigest(): String{
        return "ScriptInfo(uid='$uid', name='$name', versionCode=$versionCode, versionName='$versionName', creatorName='$creatorName', minEngineVersion=$minEngineVersion, necessary=$necessary, recommended=$recommended)"
    }

    // True when every bit of the given mask is set in this script's necessary flags
    fun need(necessary: Long) = this.necessary and necessary == necessary

}
