/*
 * Sealed set of resource kinds, each holding a fileMd5 string; script uploads also hold a script
 * id and a version code.
 */
package com.dordevo.auto.util

sealed class ResType {
    class AvatarImage(val fileMd5: String) : ResType()
    class DataSampleCoverImage(val fileMd5: String) : ResType()
    class ScriptUploadFile(
        val scriptId: String,
        val scriptVersionCode: Int,
        val fileMd5: String
    ) : ResType()
}
