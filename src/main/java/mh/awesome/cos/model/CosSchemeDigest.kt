/*
 * Identifies a storage scheme by id, name and supplier, with Gson field names fixed by
 * annotations; subclasses extend its toString.
 */
package mh.awesome.cos.model

import com.google.gson.annotations.SerializedName

open class CosSchemeDigest(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("supplier") val supplier: String
) {

    companion object {
        const val SUPPLIER_TENCENT = "TencentCloud"
    }

    override fun toString(): String {
        return "id=$id, name='$name', supplier='$supplier'"
    }

}
