/*
 * Holds the scheme digests that support reading and those that support writing; either list may be
 * null.
 */
package mh.awesome.cos.model

import com.google.gson.annotations.SerializedName

data class CosSchemeDigests(
    @SerializedName("supportRead")
    val readingSchemeDigests: List<CosSchemeDigest>?,
    @SerializedName("supportWrite")
    var writingSchemeDigests: List<CosSchemeDigest>?
)
