/*
 * Groups a signature, script identity, version, manifest digest, issuer id and integer args, plus
 * one flag constant.
 */
package com.dordevo.auto.model.internal

data class CertContent(
    val signature: String,
    val scriptUid: String,
    val versionCode: Int,
    val manifestDigest: String,
    val issuerId: String,
    val args: Int) {

    companion object {
        const val NEED_TO_ACTIVATE = 0x01
    }
}
