package com.dordevo.call_center.utils

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.util.GsonUtil

/**
 * The developer-mode log: the latest MAX_ENTRIES entries, kept as JSON under "cache_develop_log"
 * in the default store, so that they outlive the process.
 */
class DevelopLogCache private constructor() {
    private val mutex = Mutex()

    suspend fun appendLog(entry: CacheEntry) {
        mutex.withLock {
            DataStoreProvider.defaultDataStore.edit { prefs ->
                val entries = runCatching {
                    GsonUtil.jsonToList(prefs[KEY].orEmpty(), CacheEntry::class.java)
                }.getOrElse { emptyList() }
                prefs[KEY] = GsonUtil.toJson((entries + entry).takeLast(MAX_ENTRIES))
            }
        }
    }

    companion object {
        const val MAX_ENTRIES = 500
        val KEY = stringPreferencesKey("cache_develop_log")

        val instance = DevelopLogCache()

        /** Writes run here, off the caller's thread (appendLog keeps their order). */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}

/** Orders the developer log (kind 0): oldest first, by time then level. */
class MultiKeyComparator(private val kind: Int) : Comparator<CacheEntry> {
    override fun compare(a: CacheEntry, b: CacheEntry): Int =
        compareValuesBy(a, b, CacheEntry::time, CacheEntry::period)
}
