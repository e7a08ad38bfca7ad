package com.dordevo.call_center.database.user.entity

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
abstract class IMCallCommandDao {
    @Query("SELECT * FROM IM_CALL_COMMAND")
    abstract fun queryAll(): List<IMCallCommand>

    @Query("SELECT * FROM im_call_command WHERE number = :number AND state = 1 AND call_out_time <= :callCreateTime + 3000 AND call_end_time <= :callEndTime + 3000 AND call_end_time >= :callEndTime LIMIT 1")
    abstract fun queryByNumberAndCallCreateEndTime(number: String?, callCreateTime: Long, callEndTime: Long): IMCallCommand?

    @Query("SELECT * FROM im_call_command WHERE number = :number AND state = 1 AND call_out_time <= :callCreateTime + 3000 AND call_out_time >= :callCreateTime LIMIT 1")
    abstract fun queryByNumberAndCallCreateTime(number: String?, callCreateTime: Long): IMCallCommand?

    /**
     * Returns how many rows got the end time.
     */
    @Query("UPDATE im_call_command SET call_end_time = :callEndTime WHERE number = :number AND call_out_time >= :callOutTime - 3000 AND call_out_time <= :callOutTime + 3000")
    abstract fun updateCallEndTimeByNumberAndCallOutTime(callEndTime: Long, number: String?, callOutTime: Long): Int

    @Upsert
    abstract fun upsert(entity: IMCallCommand)
}
