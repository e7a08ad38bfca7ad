/*
 * Holds a bucket's region, read domain, path prefix, tags and temporary credentials with their
 * expiry.
 */
package mh.awesome.cos.model

data class COSConfig(
    val region: String,
    val bucket: String,
    val readDomain: String,
    val prefix: String ="",
    val tags: List<COSSchemeTag>,
    val token: String,
    val tmpSecretId: String,
    val tmpSecretKey: String,
    val expired: Long,
)
