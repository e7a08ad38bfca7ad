package mh.awesome.work

/**
 * Immutable key-value payload of a LiteWorkRequest, handed to its worker through
 * LiteWorkerParameters.data and stored by the Room converter. Values are null, Boolean, Int, Long,
 * Float, Double, String or an array of one of these.
 */
public class Data private constructor(values: Map<String, Any?>) {

    /** A copy of every key and value. */
    @Suppress("UNCHECKED_CAST")
    public val keyValueMap: Map<String, Any> = HashMap(values) as Map<String, Any>

    public fun getString(key: String): String? = keyValueMap[key] as? String

    public fun getStringArray(key: String): Array<String>? {
        val value = keyValueMap[key] as? Array<*> ?: return null
        return value.filterIsInstance<String>().toTypedArray()
    }

    public fun getBoolean(key: String, defaultValue: Boolean): Boolean = keyValueMap[key] as? Boolean ?: defaultValue

    public fun getInt(key: String, defaultValue: Int): Int = keyValueMap[key] as? Int ?: defaultValue

    public fun getLong(key: String, defaultValue: Long): Long = keyValueMap[key] as? Long ?: defaultValue

    public fun getDouble(key: String, defaultValue: Double): Double = keyValueMap[key] as? Double ?: defaultValue

    public fun <T> hasKeyWithValueOfType(key: String, klass: Class<T>): Boolean {
        val value = keyValueMap[key]
        return value != null && klass.isAssignableFrom(value.javaClass)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Data || other.keyValueMap.keys != keyValueMap.keys) return false
        return keyValueMap.all { (key, value) ->
            val otherValue = other.keyValueMap[key]
            if (value is Array<*> && otherValue is Array<*>) value.contentDeepEquals(otherValue)
            else value == otherValue
        }
    }

    override fun hashCode(): Int = keyValueMap.entries.sumOf { (key, value) ->
        key.hashCode() xor (if (value is Array<*>) value.contentDeepHashCode() else value.hashCode())
    }

    override fun toString(): String = keyValueMap.entries.joinToString(prefix = "Data {", postfix = "}") { (key, value) ->
        "$key : ${if (value is Array<*>) value.contentToString() else value}"
    }

    public class Builder {
        private val values = LinkedHashMap<String, Any?>()

        public fun putString(key: String, value: String?): Builder = put(key, value)

        public fun putBoolean(key: String, value: Boolean): Builder = put(key, value)

        public fun putInt(key: String, value: Int): Builder = put(key, value)

        public fun putLong(key: String, value: Long): Builder = put(key, value)

        public fun putDouble(key: String, value: Double): Builder = put(key, value)

        public fun putAll(data: Data): Builder = putAll(data.keyValueMap)

        public fun putAll(values: Map<String, Any?>): Builder {
            values.forEach { (key, value) -> put(key, value) }
            return this
        }

        /**
         * Throws IllegalArgumentException for a value of any other type than those listed on Data.
         */
        public fun put(key: String, value: Any?): Builder {
            values[key] = when (value) {
                null, is Boolean, is Int, is Long, is Float, is Double, is String,
                is BooleanArray, is IntArray, is LongArray, is FloatArray, is DoubleArray -> value
                is Array<*> -> {
                    val type = value.javaClass.componentType
                    require(type == String::class.java || type == java.lang.Boolean::class.java ||
                        type == java.lang.Integer::class.java || type == java.lang.Long::class.java ||
                        type == java.lang.Float::class.java || type == java.lang.Double::class.java) {
                        "Key $key has invalid array type $type"
                    }
                    value
                }
                else -> throw IllegalArgumentException("Key $key has invalid type ${value.javaClass}")
            }
            return this
        }

        public fun build(): Data = Data(values)
    }

    public companion object {
        @JvmField
        public val EMPTY: Data = Builder().build()
    }
}
