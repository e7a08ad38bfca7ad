/*
 * Extends a scheme digest with its config and business list, and returns the tag string of the
 * first business whose path prefix starts a given path.
 */
package mh.awesome.cos.model

import com.google.gson.annotations.SerializedName

class CosScheme(
    id: Long,
    name: String,
    supplier: String,
    @SerializedName("config")
    val config: COSConfig,
    @SerializedName("businessList")
    var businessList: List<CosBusiness>?,
): CosSchemeDigest(id, name, supplier) {

    fun getTags(cosPath: String): String? {
        businessList?.forEach {
            val businessPath = it.pathPrefix
            // List order decides, so an earlier shorter prefix hides a later longer one;
            // businesses with no prefix are skipped.
            if (businessPath != null && cosPath.startsWith(businessPath)) {
                return it.tagsToString()
            }
        }

        return null
    }

    override fun toString(): String {
        return super.toString() + ", config=" + config
    }


}
