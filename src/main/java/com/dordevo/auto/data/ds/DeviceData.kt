/*
 * Keeps a device id in the preferences store this object delegates to, reading it once per process
 * and creating and saving it on first use.
 */
package com.dordevo.auto.data.ds

import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dordevo.auto.core.AutoInitializer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mh.awesome.util.KeyWrapper

object DeviceData : DataStore<Preferences> by deviceData {
    val UNIQUE_ID by lazy {
        // runBlocking holds whichever thread first reads UNIQUE_ID until the store has been read
        // and, on a first run, written.
        runBlocking {
            val key = stringPreferencesKey(deviceIdKey)
            // A stored id always wins, so the id stays the same across restarts.
            this@DeviceData.data.first()[key] ?: run {
                // Fall back to a random id when the android id is missing or all zeros
                (Settings.System.getString(
                    AutoInitializer.INSTANCE.contentResolver, Settings.Secure.ANDROID_ID
                )?.takeIf { it.any { c -> c != '0' } } ?: getRandom64BitHexString()).also {
                        // Saving the chosen id makes later processes take the stored branch
                        // instead of choosing again.
                        deviceData.edit { prefs ->
                            prefs[key] = it
                        }
                    }
            }
        }
    }

    /**
     * Pairs the accCrashed boolean key with false.
     */
    val ACC_CRASHED: KeyWrapper<Boolean> by lazy {
        KeyWrapper(booleanPreferencesKey("accCrashed"), false)
    }

}
