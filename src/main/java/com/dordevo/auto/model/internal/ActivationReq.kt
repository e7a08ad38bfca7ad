/*
 * Pairs a script uid with a key, which Gson writes as "code".
 */
package com.dordevo.auto.model.internal

import com.google.gson.annotations.SerializedName

data class ActivationReq constructor(
    val scriptUid: String,

    @SerializedName("code")
    val key: String

)
