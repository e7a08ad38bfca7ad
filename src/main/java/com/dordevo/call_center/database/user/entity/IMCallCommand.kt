package com.dordevo.call_center.database.user.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A call that an IM message asked for, keyed by the message's unique key.
 */
@Entity(tableName = "im_call_command")
data class IMCallCommand(
    @PrimaryKey
    @ColumnInfo(name = "unique_key")
    val uniqueKey: String,
    @ColumnInfo(name = "number")
    val plainNumber: String?,
    @ColumnInfo(name = "state")
    val state: Int,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
    @ColumnInfo(name = "call_out_time")
    val callOutTime: Long,
    @ColumnInfo(name = "error")
    val errorMsg: String?,
    @ColumnInfo(name = "call_end_time")
    val callEndTime: Long,
)
