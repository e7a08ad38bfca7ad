package com.dordevo.call_center.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.auth.FilteringCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mh.awesome.util.GsonUtil

/**
 * The developer-log cache: entries kept as one JSON list under preference "cache_develop_log" in
 * the cache store, newest first, at most [MAX_SIZE] of them.
 */
class DevelopLogCache private constructor() {

    private val key = stringPreferencesKey(KEY)

    private val store get() = DataStoreProvider.cacheDataStoreLazy.value

    /** The cached entries, newest first; a broken cache reads as empty. */
    val logs: Flow<List<CacheEntry>> = store.data.map { prefs -> parse(prefs) }

    suspend fun appendLog(entry: CacheEntry) {
        store.edit { prefs ->
            val list = ArrayList<CacheEntry>(MAX_SIZE)
            list.add(entry)
            list.addAll(parse(prefs).take(MAX_SIZE - 1))
            prefs[key] = GsonUtil.toJson(list)
        }
    }

    suspend fun clear() {
        store.edit { it.remove(key) }
    }

    /** The entries in prefs as FilteringCollector's mode 1 reads them. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun parse(prefs: Preferences): List<CacheEntry> {
        var entries: List<CacheEntry> = emptyList()
        FilteringCollector({ entries = it as List<CacheEntry> }, null, 1).emit(prefs)
        return entries
    }

    companion object {
        const val KEY = "cache_develop_log"
        const val MAX_SIZE = 500

        /** Writes run here, off the logging thread; the store applies edits one at a time. */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        val instance by lazy { DevelopLogCache() }
    }
}

/** Orders the developer log (kind 0): newest first, by time then level. */
class MultiKeyComparator(private val kind: Int) : Comparator<CacheEntry> {
    override fun compare(a: CacheEntry, b: CacheEntry): Int =
        compareValuesBy(b, a, CacheEntry::time, CacheEntry::period)
}
