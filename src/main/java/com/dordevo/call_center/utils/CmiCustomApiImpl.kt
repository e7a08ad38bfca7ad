/*
 * Reads one snapshot of the default preferences DataStore on a background dispatcher and returns
 * the string stored under the key. It returns an empty string when the key is absent.
 */
package com.dordevo.call_center.utils

import androidx.datastore.preferences.core.stringPreferencesKey
import com.dordevo.auto.model.DefaultCustomApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class CmiCustomApiImpl : DefaultCustomApi(), CmiCustomApi {
    override suspend fun getCmiStringSetting(key: String): String {
        return withContext(Dispatchers.Default) {
            // first() takes the current data and stops collecting, so later changes are not seen
            // by this call.
            DataStoreProvider.defaultDataStore
                .data
                .first()
                .let { preferences ->
                    val stringPreferenceKey = stringPreferencesKey(key)
                    preferences[stringPreferenceKey]
                }.orEmpty()
        }
    }
}
