/*
 * Converts between epoch-millisecond Long values and date strings in JSON, using fixed GMT+8
 * patterns. Reading tries each pattern in list order, milliseconds first, and gives 0 for null or
 * unparseable text. Writing uses the first pattern. The methods that touch the shared
 * SimpleDateFormat objects are synchronized, because those objects are not thread-safe.
 */
package com.dordevo.auto.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

class MDateTypeAdapter : TypeAdapter<Any>() {
    private val dateFormats: MutableList<SimpleDateFormat> = mutableListOf()

    init {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").apply {
            timeZone = TimeZone.getTimeZone("GMT+8:00")
        }.also {
            dateFormats.add(it)
        }
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("GMT+8:00")
        }.also {
            dateFormats.add(it)
        }
    }

    @Synchronized
    private fun deserializeToDate(json: String): Long {
        for (format in dateFormats) {
            try {
                // A string without milliseconds throws here on the first pattern and is then
                // parsed by the second.
                return format.parse(json)?.time ?: 0L
            } catch (ignore: ParseException) {
            }
        }
        LsLog.w("Serialized date string failure:$json")
        return 0L
    }

    @Synchronized
    fun write(out: JsonWriter, value: Long) {
        out.value(dateFormats[0].format(value))
    }

    override fun write(out: JsonWriter?, value: Any?) {
        // Gson hands the value over as Any, and it must be a Number to be written as epoch
        // milliseconds.
        this.write(out!!, (value as Number).toLong())
    }

    override fun read(`in`: JsonReader): Long {
        return when (`in`.peek()) {
            JsonToken.NULL -> {
                `in`.nextNull()
                0L
            }

            else -> {
                deserializeToDate(`in`.nextString())
            }
        }
    }
}
