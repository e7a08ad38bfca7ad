package app.helpers

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dordevo.call_center.utils.DataStoreProvider
import mh.awesome.util.MResult

/**
 * Stores the session's request headers (authorisation and device code) as string settings, where
 * scripts read them through CmiCustomApi.getCmiStringSetting.
 */
suspend fun saveAuthCache(headers: Map<String, String>): MResult<Unit> = try {
    DataStoreProvider.defaultDataStore.edit { prefs ->
        headers.forEach { (key, value) -> prefs[stringPreferencesKey(key)] = value }
    }
    MResult.Success(Unit)
} catch (e: Exception) {
    MResult.Failure(message = e.message ?: e.toString())
}
