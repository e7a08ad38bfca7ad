package com.dordevo.call_center.database.user.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.concurrent.TimeUnit

/**
 * An upload task of the old version, kept until its resources are handed to the work queue.
 */
@Entity(tableName = "resource_task")
data class ResTaskEntity(
    @PrimaryKey
    @ColumnInfo(name = "unique_id")
    val uniqueId: String,
    @ColumnInfo(name = "task_type")
    val taskType: Int,
    @ColumnInfo(name = "res")
    val res: List<ResEntity>,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
    @ColumnInfo(name = "exec_index")
    val execIndex: Int,
    @ColumnInfo(name = "exec_count")
    val execCount: Int,
    @ColumnInfo(name = "next_time")
    val nextTime: Long,
) {
    /**
     * True two days after createTime, the same lifetime as an upload request in the work queue.
     */
    val isExpired: Boolean
        get() = System.currentTimeMillis() - createTime > TimeUnit.DAYS.toMillis(2)
}
