/*
 * Supplies the app's preference stores in two ways: four fixed stores created lazily from
 * DataStoreInitializers, and on-demand stores built from a DataStoreConfig and reused for each
 * file.
 */
package com.dordevo.call_center.utils

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import initializers.DataStoreInitializers
import java.io.File

object DataStoreProvider {

    val defaultDataStoreLazy: Lazy<DataStore<Preferences>> = lazy(DataStoreInitializers.defaultDataStore)

    val userDataStoreLazy = lazy(DataStoreInitializers.userDataStore)

    val settingsDataStoreLazy = lazy(DataStoreInitializers.settingsDataStore)

    val cacheDataStoreLazy = lazy(DataStoreInitializers.cacheDataStore)

    /**
     * Every read returns the same instance, and only the first read runs the initializer.
     */
    val defaultDataStore: DataStore<Preferences> get() = defaultDataStoreLazy.value

    // Created stores, keyed by the absolute path of their file
    val dataStoreCache: LinkedHashMap<String, DataStore<Preferences>> = LinkedHashMap()

    /**
     * Maps a config to a file and returns the cached store for it, or creates and caches a new
     * one. For example, prefixPath "user" and dsName "main" give
     * files/datastore/user/main.preferences_pb, and a null prefixPath gives
     * files/datastore/main.preferences_pb.
     */
    fun createDataStore(context: Application, config: DataStoreConfig): DataStore<Preferences> {
        val prefixDir = "${context.filesDir}/datastore/"
        val prefixPath = config.prefixPath?.plus("/") ?: ""
        val fileName = "$prefixPath${config.dsName}.preferences_pb"
        val file = File(prefixDir, fileName)
        // Reusing the instance matters because DataStore allows only one active instance per file,
        // so a second store for the same path would fail when used.
        val cache = dataStoreCache[file.absolutePath]
        return if (cache != null) {
            cache
        } else {
            val store = PreferenceDataStoreFactory.create(produceFile = { file })
            dataStoreCache[file.absolutePath] = store
            store
        }
    }

}
