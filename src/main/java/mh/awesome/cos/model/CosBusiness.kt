/*
 * Joins its tags into a key=value string, with pairs separated by "&", on the first call and
 * caches the result.
 */
package mh.awesome.cos.model

class CosBusiness(
    private val tags: List<CosTag>? = null,
    var pathPrefix: String? = null,
    var businessId: String? = null,
) {
    private var tagsToString: String? = null

    fun tagsToString(): String? {
        // With null or empty tags nothing is built and null is returned; after the first build,
        // the cached string is returned unchanged.
        if (
            !tags.isNullOrEmpty()
            &&
            tagsToString == null
        ) {
            val tagStr = StringBuilder()
            tags.forEachIndexed { index, cosTag ->
                tagStr.append(cosTag.key)
                tagStr.append("=")
                tagStr.append(cosTag.value)
                // No separator after the last tag, so tags a=1 and b=2 give "a=1&b=2".
                if (index != tags.size - 1) tagStr.append("&")
            }
            tagsToString = tagStr.toString()
        }
        return tagsToString
    }
}
