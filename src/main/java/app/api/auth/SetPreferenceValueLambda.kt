/*
 * Produces a lambda that sets value on a MutablePreferences receiver under a key named key. The
 * preference key is built only when the lambda is invoked, not when this function is called.
 */
package app.api.auth

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * key and value are fixed per call, so each invocation of the same returned lambda performs the
 * same assignment.
 */
fun SetPreferenceValueLambda(key: String, value: Any?): suspend MutablePreferences.() -> Unit = {
    // 键的类型固定为 String
    val k = when (String::class) {
        // Because the when subject is String::class, this branch is chosen. The cast that follows
        // lets the Any? value be stored under this key.
        String::class -> stringPreferencesKey(key)
        Int::class -> intPreferencesKey(key)
        Boolean::class -> booleanPreferencesKey(key)
        Float::class -> floatPreferencesKey(key)
        Long::class -> longPreferencesKey(key)
        Double::class -> doublePreferencesKey(key)
        else -> {
            throw IllegalArgumentException("Type not supported: ${String::class.java}")
        }
    } as Preferences.Key<Any?>
    this[k] = value
}
