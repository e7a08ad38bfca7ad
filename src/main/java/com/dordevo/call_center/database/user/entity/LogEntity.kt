package com.dordevo.call_center.database.user.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the log table. level is 1 for v, 2 for i and 3 for e.
 */
@Entity(tableName = "log")
data class LogEntity(
    @ColumnInfo(name = "level")
    val level: Int,
    @ColumnInfo(name = "tag")
    val tag: String?,
    @ColumnInfo(name = "content")
    val content: String?,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
) {
    /**
     * 0 until the row is stored; an insert with id 0 gets a fresh id from SQLite.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
