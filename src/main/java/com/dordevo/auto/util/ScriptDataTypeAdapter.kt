/*
 * Stores a ScriptData inside JSON as one string value rather than as a nested object. write turns
 * the object into JSON text with the companion's serialized and emits it as a string, and read
 * takes that string back and parses it with deserialized. A JSON null reads as null, and a parse
 * failure is logged and also gives null instead of an exception.
 */
package com.dordevo.auto.util

import com.dordevo.auto.model.ScriptData
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import mh.awesome.util.GsonUtil
import java.io.IOException

class ScriptDataTypeAdapter : TypeAdapter<ScriptData>() {

    @Throws(IOException::class)
    override fun read(`in`: JsonReader): ScriptData? {
        // A JSON null has to be consumed with nextNull so the reader moves past it before
        // returning.
        return if (`in`.peek() == JsonToken.NULL) {
            `in`.nextNull()
            null
        } else {
            // Expects the object as an escaped string token such as "{\"a\":1}"; nextString throws
            // if the next token is an inline object.
            val json = `in`.nextString()
            deserialized(json)
        }
    }

    @Synchronized
    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: ScriptData) {
        out.value(serialized(value))
    }

    companion object {
        /**
         * Returns null both for null input and for any exception while parsing, after logging the
         * stack trace.
         */
        fun deserialized(json: String?): ScriptData? {
            var data: ScriptData? = null
            if (json != null) {
                try {
                    data = GsonUtil.from(json, ScriptData::class.java)
                } catch (e: Exception) {
                    LsLog.e("Exception", "ScriptDataTypeAdapter: ${e.stackTraceToString()}")
                }
            }
            return data
        }
        fun serialized(scriptData: ScriptData?): String? {
            return scriptData?.let { GsonUtil.toJson(scriptData) }
        }
    }
}
