package com.dordevo.call_center.im

import com.dordevo.call_center.utils.CustomerSign
import com.google.gson.annotations.SerializedName

/**
 * The command in an IM message from the server: a number to call (number) or contacts to add
 * (contacts), signed like the app's other signed requests (CustomerSign).
 */
data class IMCommandData(
    @SerializedName("command")
    val command: String?,
    @SerializedName("number")
    val plainNumber: String?,
    @SerializedName("contacts")
    val contacts: ContactsExt?,
    @SerializedName("nonce_str")
    val nonce: String?,
    @SerializedName("time_stamp")
    val timeStamp: Long,
    @SerializedName("sign")
    val sign: String?,
    /** The IM element's description, merged in by IMMessage.parse (not signed). */
    @SerializedName("description")
    val description: String?,
) {
    data class ContactsExt(
        @SerializedName("list")
        val list: List<Contact>,
    ) {
        data class Contact(
            @SerializedName("number")
            val plainNumber: String?,
            @SerializedName("name")
            val name: String?,
        )
    }

    /** True when sign is the signature of the command's own fields. */
    fun verifySign(): Boolean {
        val fields = mapOf(
            "command" to command.orEmpty(),
            "number" to plainNumber.orEmpty(),
            "nonce_str" to nonce.orEmpty(),
            "time_stamp" to timeStamp.toString(),
        )
        return sign != null && CustomerSign.sign(fields) == sign
    }
}
