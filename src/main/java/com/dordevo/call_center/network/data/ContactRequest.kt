package com.dordevo.call_center.network.data

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes plainNumber under the key "address". The hand-written equals, hashCode and
 * toString replace the ones the data class would generate.
 */
data class ContactRequest(
    @SerializedName("address")
    val plainNumber: String?,
    val name: String?,
    private val state: Long,
    private val updateTime: Long,
    private val wxNickname: String,
    private val wxId: String?,
) {
    override fun hashCode(): Int {
        // A null plainNumber, name or wxId adds 0, so two nulls hash and compare as equal.
        var result = plainNumber?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + wxNickname.hashCode()
        result = 31 * result + (wxId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContactRequest(plainNumber=$plainNumber, name=$name, state=$state, updateTime=$updateTime, wxNickname=$wxNickname, wxId=$wxId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactRequest) return false

        if (plainNumber != other.plainNumber) return false
        if (name != other.name) return false
        if (state != other.state) return false
        if (updateTime != other.updateTime) return false
        if (wxNickname != other.wxNickname) return false
        if (wxId != other.wxId) return false

        return true
    }
}
