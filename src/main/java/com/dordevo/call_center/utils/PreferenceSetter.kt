package com.dordevo.call_center.utils

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Edit callback for DataStore.edit; overwrites any existing string stored under key.
 */
class PreferenceSetter(
    private val key: String,
    private val value: String
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[preferencesKey<String>(key)] = value
    }
}
