/*
 * Converts between J2V8 handles and Kotlin values. It reads the class name stored on JS objects,
 * builds arrays, copies arrays and objects into Lists and Maps, and builds V8Array and V8Object
 * trees from Lists and Maps. The expand functions copy a single level and leave nested handles for
 * the caller to release. toList and toMap recurse and release each nested handle after copying it.
 * toV8Array and toV8Object add each child to its parent and then release the local child handle,
 * so the caller owns only the returned top-level handle.
 */
package com.dordevo.auto.runtime.module

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

object V8Extension {


    /**
     * getClassName and className both cast this property to String, so a value that is not a
     * string throws ClassCastException.
     */
    const val PROPERTY_CLASS_NAME = "className"

    /** 取 Js 对象在 initJsProperty 中写入的类名 */
    @JvmName("classNameOf")
    fun getClassName(v8Object: V8Object): String = v8Object.get(PROPERTY_CLASS_NAME) as String

    /** 通过array of方式创建一个V8Array */
    fun V8.arrayOf(vararg params: Any?): V8Array {
        // push returns the same array, so fold threads one array through every param; arrayOf(1,
        // "a") yields [1, "a"].
        return params.fold(V8Array(this)) { acc, param ->
            acc.push(param)
        }
    }

    /**
     * A separate handle to the function stored under key, which outlives the caller's release of
     * this object; null for a missing or non-function entry. The fetched handle is released.
     */
    fun V8Object.twinFunction(key: String): V8Function? {
        val value = getObject(key)
        // The twin is taken before value is released, so it stays usable afterwards; a
        // non-function object is still released.
        return (value as? V8Function)?.twin().also { value?.release() }
    }

    /** V8Array扩展成List */
    fun V8Array.expandToList(): List<Any?> {
        val list = mutableListOf<Any?>()
        val length = length()
        for (index in 0 until length) {
            // Nested objects are added as live handles, which the caller must release.
            val item = get(index)
            list.add(item)
        }
        return list
    }

    /** V8Object扩展成Map */
    fun V8Object.expandToMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val keys = keys
        keys.forEach {
            val item = get(it)
            map.put(it, item)
        }
        return map
    }

    /** V8Object的类名 */
    val V8Object.className: String
        get() = get(PROPERTY_CLASS_NAME) as String

    /** V8Array转成数据结构List */
    fun V8Array.toList(): List<Any?> {
        val list = mutableListOf<Any?>()
        val length = length()
        for (index in 0 until length) {
            // Elements of unlisted types are skipped, so the result can be shorter than length()
            // and later indices shift down.
            when (val item = get(index)) {
                null -> list.add(null)
                is V8Object -> {
                    when (item) {
                        is V8Array -> list.add(item.toList())
                        else -> list.add(item.toMap())
                    }
                    // Release runs after recursion because the copied List or Map holds no
                    // reference to the handle.
                    item.release()
                }
                is String -> list.add(item)
                is Boolean -> list.add(item)
                is Int -> list.add(item)
                is Long -> list.add(item)
                is Double -> list.add(item)
                is Float -> list.add(item)
                else -> {}
            }
        }
        return list
    }

    /** V8Object转成数据结构Map */
    fun V8Object.toMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val keys = keys
        keys.forEach { key ->
            when (val item = get(key)) {
                null -> map[key] = null
                is V8Object -> {
                    when (item) {
                        is V8Array -> map[key] = item.toList()
                        else -> map[key] = item.toMap()
                    }
                    item.release()
                }
                is String -> map[key] = item
                is Boolean -> map[key] = item
                is Int -> map[key] = item
                is Long -> map[key] = item
                is Double -> map[key] = item
                is Float -> map[key] = item
                else -> {}
            }
        }
        return map
    }

    /** 示例：
     * map2.toV8Object(v8) */
    /** List转成V8Array */
    fun List<*>.toV8Array(runtime: V8): V8Array {
        val array = V8Array(runtime)

        // The lambda parameter shadows the outer array but is the same object, so the filled array
        // is the one returned.
        fold(array) { array, item ->
            when (item) {
                null -> array.pushNull()
                is Map<*, *> -> item.toV8Object(runtime).let { array.push(it); it.release() }
                is List<*> -> item.toV8Array(runtime).let { array.push(it); it.release() }
                else -> array.push(item)
            }
            array
        }
        return array
    }

    /** Map转成V8Object */
    fun Map<*, *>.toV8Object(runtime: V8): V8Object {
        val v8Map = V8Object(runtime)
        forEach { entry ->
            run {
                // An entry with a non-String key is skipped by returning from run, and forEach
                // continues with the next entry.
                val key = entry.key as? String ?: return@run
                // Long is passed as a double, matching the JS number type; unlisted value types are
                // dropped.
                when (entry.value) {
                    null -> v8Map.addNull(key)
                    is String -> v8Map.add(key, entry.value as String)
                    is Boolean -> v8Map.add(key, entry.value as Boolean)
                    is Int -> v8Map.add(key, entry.value as Int)
                    is Long -> v8Map.add(key, (entry.value as Long).toDouble())
                    is Double -> v8Map.add(key, entry.value as Double)
                    is Float -> v8Map.add(key, (entry.value as Float).toDouble())
                    is Map<*, *> -> (entry.value as Map<*, *>).toV8Object(runtime).let { v8Map.add(key, it); it.release() }
                    is List<*> -> (entry.value as List<*>).toV8Array(runtime).let { v8Map.add(key, it); it.release() }
                    else -> {}
                }
            }
        }
        return v8Map
    }
}
