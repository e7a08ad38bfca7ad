/*
 * Stores a bitmask of login flags as one int preference in the settings DataStore, with 0 as the
 * default. Additions and removals are read-modify-write under a mutex so that concurrent calls
 * don't lose bits; reads take no lock.
 */
package app.auth

import androidx.datastore.preferences.core.intPreferencesKey
import initializers.DataStoreInitializers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.util.KeyWrapper
import mh.awesome.util.get
import mh.awesome.util.put

object AuthFlagStore {
    private val storeLazy = lazy(DataStoreInitializers.settingsDataStore)

    val store get() = storeLazy.value

    val loginFlagKey = KeyWrapper(intPreferencesKey("loginFlag"), 0)

    private val mutex = Mutex()

    suspend fun addFlags(flags: Int) {
        mutex.withLock {
            store.put(loginFlagKey, store.get(loginFlagKey).toInt() or flags)
        }
    }

    suspend fun hasFlags(flags: Int): Boolean {
        // True only if every requested bit is set: with 5 stored, flags 4 gives true and flags 6
        // gives false.
        return store.get(loginFlagKey).toInt() and flags == flags
    }

    suspend fun hasLoginKey(): Boolean {
        // Tests whether the key was ever written, so an absent key is told apart from a stored 0.
        return loginFlagKey.key.name in store.data
            .first()
            .asMap()
            .keys
            .map { it.name }
    }

    suspend fun removeFlags(flags: Int) {
        mutex.withLock {
            store.put(loginFlagKey, store.get(loginFlagKey).toInt() and flags.inv())
        }
    }
}
