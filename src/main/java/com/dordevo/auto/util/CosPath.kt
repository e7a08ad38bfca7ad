/*
 * Builds the storage object path for an upload: script files under script id and version code, and
 * cover and avatar images by MD5 alone.
 */
package com.dordevo.auto.util

object CosPath {

    fun obtainCosPath(resType: ResType): String {
        val path = when (resType) {
            is ResType.ScriptUploadFile -> "/scriptRes/${resType.scriptId}/${resType.scriptVersionCode}/${resType.fileMd5}"
            is ResType.DataSampleCoverImage -> "/coverImage/${resType.fileMd5}"
            is ResType.AvatarImage -> "/avatar/${resType.fileMd5}"
        }
        return path
    }
}
