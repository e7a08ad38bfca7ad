/*
 * Room type converters that turn model values into column-storable forms and back. Phases and
 * script data go through their type adapters as nullable strings, insert modes become integers,
 * periods become JSON strings, and string maps become Gson JSON. Room uses them in pairs when
 * reading and writing fields, so each pair's two directions must stay inverses of each other.
 */
package com.dordevo.auto.data.db

import androidx.room.TypeConverter

import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.util.InsertModeTypeAdapter
import com.dordevo.auto.util.PeriodTypeAdapter
import com.dordevo.auto.util.PhaseTypeAdapter
import com.dordevo.auto.util.ScriptDataTypeAdapter

import mh.awesome.util.GsonUtil

class Converters {
    @TypeConverter
    fun stringToPhase(value: String?): ScriptTask.Phase.Initial? {
        return PhaseTypeAdapter.deserialize(value)
    }

    @TypeConverter
    fun phaseToString(phase: ScriptTask.Phase.Initial?): String {
        return PhaseTypeAdapter.serialize(phase)
    }

    @TypeConverter
    fun intToInsertMode(value: Int): ScriptTask.InsertMode {
        return InsertModeTypeAdapter.deserialize(value)
    }

    @TypeConverter
    fun insertModeToInt(insertMode: ScriptTask.InsertMode): Int {
        return InsertModeTypeAdapter.serialize(insertMode)
    }

    @TypeConverter
    fun jsonToScriptData(json: String?): ScriptData? {
        return ScriptDataTypeAdapter.deserialized(json)
    }

    @TypeConverter
    fun scriptDataToJson(scriptData: ScriptData?): String? {
        return ScriptDataTypeAdapter.serialized(scriptData)
    }

    /**
     * Gson parses into an untyped Map, which is then cast to Map<String, String>. mapToJson below
     * writes the JSON that this reads.
     */
    @TypeConverter
    fun jsonToMap(json: String): Map<String, String> = GsonUtil.from(
        json,
        Map::class.java
    ) as Map<String, String>

    @TypeConverter
    fun mapToJson(list: Map<String, String>) = GsonUtil.toJson(list)

    @TypeConverter
    fun jsonToPeriod(json: String): ScriptTaskInternal.Period {
        return PeriodTypeAdapter.deserialize(json)
    }

    @TypeConverter
    fun periodToJson(period: ScriptTaskInternal.Period): String {
        return PeriodTypeAdapter.serialize(period)
    }

}
