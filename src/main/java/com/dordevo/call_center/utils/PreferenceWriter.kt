/*
 * Stores one value under a named key in a MutablePreferences supplied by the caller; it changes
 * only that object and saves nothing itself.
 */
package com.dordevo.call_center.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

class PreferenceWriter(
        private val preferences: MutablePreferences,
        private val key: String,
        private val value: Any
) {
    /**
     * Because type is always String::class, the first branch is taken and the key is a string key.
     * For example, key "name" with value "Ann" becomes preferences[stringPreferencesKey("name")] =
     * "Ann", and writing the same name again replaces the earlier value.
     */
    fun write() {
        // The key type is fixed to String, whatever the value holds
        val type = String::class
        val prefKey: Preferences.Key<Any> = when {
            type == String::class -> stringPreferencesKey(key) as Preferences.Key<Any>
            type == Int::class -> intPreferencesKey(key) as Preferences.Key<Any>
            type == Boolean::class -> booleanPreferencesKey(key) as Preferences.Key<Any>
            type == Float::class -> floatPreferencesKey(key) as Preferences.Key<Any>
            type == Long::class -> longPreferencesKey(key) as Preferences.Key<Any>
            type == Double::class -> doublePreferencesKey(key) as Preferences.Key<Any>
            else -> throw IllegalArgumentException("Type not supported: ${String::class.java}")
        }
        // The unchecked cast lets any value be assigned here, so the value's runtime type is not
        // checked against the key type.
        preferences[prefKey] = value
    }
}
