package com.dordevo.call_center.database

import androidx.room.TypeConverter
import com.dordevo.call_center.database.user.entity.ResEntity
import mh.awesome.util.GsonUtil

/**
 * Stores a resource list as JSON text.
 */
class Converters {
    /**
     * Text that is null or not a JSON array reads as an empty list.
     */
    @TypeConverter
    fun jsonStringToResList(json: String?): List<ResEntity> =
        GsonUtil.jsonToList(json.orEmpty(), ResEntity::class.java)

    @TypeConverter
    fun resListToJsonString(list: List<ResEntity>): String = GsonUtil.toJson(list)
}
