/*
 * Wraps a mutable map with String keys as a script-facing object and converts values between V8
 * handles and plain Kotlin values. Writes through putKV or putValue turn V8 arrays and objects
 * into Kotlin lists and maps, and store any other unsupported type as null. Reads through getKV,
 * getValue and toArray build new V8 values on each call. The mutators return the inherited
 * mV8Object, and every V8 handle these methods create or fetch is released here unless it is
 * returned.
 */
package com.dordevo.auto.runtime.module.collection

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptNullException
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.toList
import com.dordevo.auto.runtime.module.V8Extension.toMap
import com.dordevo.auto.runtime.module.V8Extension.toV8Array
import com.dordevo.auto.runtime.module.V8Extension.toV8Object
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value

class JsMap(
    melodyRuntime: MelodyRuntime,
    private val map: MutableMap<String, Any?> = mutableMapOf()
) : JsObject(melodyRuntime), JsMapProperty, JsMapAction {

    override fun size(): Int = map.size

    override fun containKey(key: String): Boolean = map.containsKey(key)

    /**
     * A missing key gives null, but a key holding null gives an object with a null value. A Long
     * is passed as a double, the JS number type. A Float is widened to Double.
     */
    override fun getKV(key: String): V8Object? = if (!map.containsKey(key)) null else {
        // This new handle goes to the caller, who must release it; toArray does so for each entry.
        val kv = V8Object(runtime)
        kv.add("key", key)
        when (val value = map[key]) {
            is String -> kv.add("value", value)
            is Boolean -> kv.add("value", value)
            is Int -> kv.add("value", value)
            is Long -> kv.add("value", value.toDouble())
            is Double -> kv.add("value", value)
            is Float -> kv.add("value", value.toDouble())
            is List<*> -> value.toV8Array(kv.runtime).let { kv.add("value", it); it.release() }
            is Map<*, *> -> value.toV8Object(kv.runtime).let { kv.add("value", it); it.release() }
            else -> kv.addNull("value")
        }
        kv
    }

    /**
     * A missing key and a stored null both return null. Here a Long is returned as it is. Lists and maps become new V8 objects on every call.
     */
    override fun getValue(key: String): Any? = when (val value = map[key]) {
        is String -> value
        is Boolean -> value
        is Int -> value
        is Long -> value
        is Double -> value
        is Float -> value
        is List<*> -> value.toV8Array(runtime)
        is Map<*, *> -> value.toV8Object(runtime)
        else -> null
    }

    override fun putKV(kv: V8Object): V8Object {
        // A missing key throws ScriptNullException, but a missing value is stored as null.
        val key = (if (kv.contains("key")) kv.getString("key") else null)
            ?: throw ScriptNullException("key不允许为空")
        val value = if (kv.contains("value")) kv["value"] else null
        // The fetched value is released only after putValue has copied it into Kotlin collections.
        return putValue(key, value).also { (value as? V8Value)?.release() }
    }

    override fun putValue(key: String, value: Any?): V8Object {
        // V8Array is a subclass of V8Object, so it must be tested first; otherwise arrays would be
        // stored as maps.
        val lastValue = when (value) {
            is String -> value
            is Boolean -> value
            is Int -> value
            is Long -> value
            is Double -> value
            is Float -> value
            is V8Array -> value.toList()
            is V8Object -> value.toMap()
            else -> null
        }
        // An unsupported value still creates the key, so containKey then returns true while
        // getValue returns null.
        map[key] = lastValue
        return mV8Object
    }

    override fun remove(key: String): V8Object {
        map.remove(key)
        return mV8Object
    }

    /**
     * For example, a map holding {a=1L} gives [{key:"a", value:1.0}]. Each entry handle is
     * released once arrayOf has added it to the array.
     */
    override fun toArray(): V8Array = map.entries.toList().mapNotNull { entry -> getKV(entry.key) }.let { kvs ->
        runtime.arrayOf(*kvs.toTypedArray()).also { kvs.forEach { it.release() } }
    }
}
