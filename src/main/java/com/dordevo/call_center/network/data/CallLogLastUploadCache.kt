package com.dordevo.call_center.network.data

/**
 * The last call-log upload, stored as JSON: the newest record's id, how many records went up,
 * and that record's encrypted number.
 */
data class CallLogLastUploadCache(
    val lastRecordId: Long,
    val number: Int,
    val lastRecordEncryptNumber: String
)
