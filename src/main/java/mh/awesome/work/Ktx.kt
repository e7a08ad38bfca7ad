/*
 * Saturating additions, a reified Data key check, and Data builders.
 */
package mh.awesome.work

/**
 * Any overflow, even below Int.MIN_VALUE, returns Int.MAX_VALUE.
 */
fun addExact(a: Int, b: Int): Int = try {
    Math.addExact(a, b)
} catch (e: Throwable) {
    Int.MAX_VALUE
}

fun addExact(a: Long, b: Long): Long = try {
    Math.addExact(a, b)
} catch (e: Throwable) {
    Long.MAX_VALUE
}

inline fun <reified T> Data.hasKeyWithValueOfType(key: String): Boolean {
    return hasKeyWithValueOfType(key, T::class.java)
}

inline fun LiteWorker.updateData(block: Data.Builder.() -> Unit) {
    // Copies params.data first, so keys put in block override existing values.
    newData = Data.Builder().putAll(params.data).apply(block).build()
}

fun workDataOf(vararg pairs: Pair<String, Any?>): Data {
    val builder = Data.Builder()
    for (pair in pairs) {
        builder.put(pair.first, pair.second)
    }
    return builder.build()
}
