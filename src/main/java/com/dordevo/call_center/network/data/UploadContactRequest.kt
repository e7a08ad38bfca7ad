package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/** Contacts sent in one request. */
data class UploadContactRequest(
    @SerializedName("contacts")
    val contacts: List<ContactRequest>,
)
