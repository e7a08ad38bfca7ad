package com.dordevo.call_center.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.util.GsonUtil

/**
 * The developer mode log: a JSON list of [CacheEntry] under "cache_develop_log" in the cache
 * store, which the developer log page reads back. Keeps the newest [MAX_SIZE] entries.
 */
class DevelopLogCache(private val dataStore: DataStore<Preferences>) {

    private val mutex = Mutex()

    suspend fun appendLog(entry: CacheEntry) = mutex.withLock {
        dataStore.edit { prefs ->
            val list = runCatching {
                GsonUtil.jsonToList(prefs[KEY] ?: "", CacheEntry::class.java)
            }.getOrElse { ArrayList() }
            list += entry
            prefs[KEY] = GsonUtil.toJson(list.takeLast(MAX_SIZE))
        }
    }

    suspend fun clear() = mutex.withLock {
        dataStore.edit { it.remove(KEY) }
    }

    companion object {
        const val MAX_SIZE = 500

        val KEY = stringPreferencesKey("cache_develop_log")

        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        val instance: DevelopLogCache by lazy { DevelopLogCache(DataStoreProvider.cacheDataStoreLazy.value) }
    }
}

/** Orders the developer log (kind 0): oldest first, by time then level. */
class MultiKeyComparator(private val kind: Int) : Comparator<CacheEntry> {
    override fun compare(a: CacheEntry, b: CacheEntry): Int =
        compareValuesBy(a, b, CacheEntry::time, CacheEntry::period)
}
