package com.dordevo.call_center.database.user.entity

/**
 * A file to upload: its type, the name it is stored under (key) and its local path. It travels as
 * JSON, in the res column of resource_task and in the upload worker's data.
 */
data class ResEntity(
    val type: Int,
    val key: String,
    val path: String,
)
