/*
 * Holds the single secret key string carried in MpkInfo's cypherInfo.
 */
package com.dordevo.auto.core.model

internal data class CipherInfo(
    val secretKey: String
)
