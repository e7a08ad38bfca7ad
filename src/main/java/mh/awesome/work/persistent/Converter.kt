package mh.awesome.work.persistent

import androidx.room.TypeConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import mh.awesome.work.Data

/**
 * Room type converter of the liteWorkRequest table: a Data column is stored as a blob holding the
 * number of entries, then each key and its value, written with Java serialization.
 * WorkDao_Impl calls these two as static methods.
 */
object Converter {

    @JvmStatic
    @TypeConverter
    fun toByteArray(data: Data?): ByteArray? {
        if (data == null) return null
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { out ->
            out.writeInt(data.keyValueMap.size)
            data.keyValueMap.forEach { (key, value) ->
                out.writeUTF(key)
                out.writeObject(value)
            }
        }
        return bytes.toByteArray()
    }

    @JvmStatic
    @TypeConverter
    fun fromByteArray(bytes: ByteArray?): Data? {
        if (bytes == null) return null
        val builder = Data.Builder()
        ObjectInputStream(ByteArrayInputStream(bytes)).use { input ->
            repeat(input.readInt()) {
                builder.put(input.readUTF(), input.readObject())
            }
        }
        return builder.build()
    }
}
