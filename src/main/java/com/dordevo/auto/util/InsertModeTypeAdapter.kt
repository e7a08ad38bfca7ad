/*
 * Converts ScriptTask.InsertMode to and from a single JSON integer for Gson. Two negative codes
 * name the two "first" modes, and any non-negative number is a priority. Both read and write go
 * through the companion's deserialize and serialize, so those two functions hold the whole
 * mapping.
 */
package com.dordevo.auto.util

import com.dordevo.auto.model.ScriptTask
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class InsertModeTypeAdapter : TypeAdapter<ScriptTask.InsertMode>() {
    override fun read(`in`: JsonReader): ScriptTask.InsertMode {
        return when (`in`.peek()) {
            // A JSON null does not fail; it reads as LAST.
            JsonToken.NULL -> {
                `in`.nextNull()
                ScriptTask.InsertMode.LAST
            }

            else -> {
                val rawValue = `in`.nextInt()
                deserialize(rawValue)
            }
        }
    }

    @Synchronized
    override fun write(out: JsonWriter, value: ScriptTask.InsertMode) {
        out.value(serialize(value))
    }

    companion object {
        /**
         * Example: -100 gives First, 7 gives Priority(7), and -5 matches neither code nor the
         * non-negative range, so it throws.
         */
        fun deserialize(value: Int): ScriptTask.InsertMode = when (value) {
            -100 -> ScriptTask.InsertMode.First
            -101 -> ScriptTask.InsertMode.FirstAndForceStop
            else -> if (value >= 0) ScriptTask.InsertMode.Priority(value)
            else throw IllegalArgumentException("No such InsertMode:${value}")
        }

        fun serialize(insertMode: ScriptTask.InsertMode): Int = when (insertMode) {
            is ScriptTask.InsertMode.First -> -100
            is ScriptTask.InsertMode.FirstAndForceStop -> -101
            is ScriptTask.InsertMode.Priority -> insertMode.priority
        }
    }
}
