/*
 * Makes Gson store a Period as a single JSON string whose content is the Period's own JSON, read
 * back through GsonUtil. A JSON null reads as Period.DEFAULT.
 */
package com.dordevo.auto.util

import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import mh.awesome.util.GsonUtil

class PeriodTypeAdapter : TypeAdapter<ScriptTaskInternal.Period>() {

    override fun read(`in`: JsonReader): ScriptTaskInternal.Period {

        if (`in`.peek() == JsonToken.NULL) {
            // The null token has to be consumed so the reader moves past it before DEFAULT is
            // returned.
            `in`.nextNull()
            return ScriptTaskInternal.Period.DEFAULT
        }
        val value = `in`.nextString()
        return deserialize(value)
    }

    @Synchronized
    override fun write(out: JsonWriter, value: ScriptTaskInternal.Period) {
        out.value(serialize(value))
    }

    companion object {
        /**
         * Parses the inner JSON text that serialize produced.
         */
        fun deserialize(value: String): ScriptTaskInternal.Period =
            GsonUtil.from(value, ScriptTaskInternal.Period::class.java)

        fun serialize(period: ScriptTaskInternal.Period): String = GsonUtil.toJson(period)
    }

}
