/*
 * Pairs an optional key with an array of values, and compares and hashes the array by content.
 */
package mh.awesome.cos.model

data class COSSchemeTag(
    val key: String? = null,
    val values: Array<String>,
) {
    // Arrays need content-based comparison and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as COSSchemeTag

        if (key != other.key) return false
        if (!values.contentEquals(other.values)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null key adds 0, and equals treats two null keys as equal, so the two stay consistent.
        var result = key?.hashCode() ?: 0
        result = 31 * result + values.contentHashCode()
        return result
    }
}
