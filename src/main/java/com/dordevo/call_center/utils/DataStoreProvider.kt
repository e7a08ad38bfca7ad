package com.dordevo.call_center.utils

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import initializers.DataStoreInitializers

object DataStoreProvider {

    /**
     * Lazy, so each store is opened on first use, not when this object loads.
     */
    val defaultDataStoreLazy: Lazy<DataStore<Preferences>> = lazy(DataStoreInitializers.defaultDataStore)

    val userDataStoreLazy = lazy(DataStoreInitializers.userDataStore)

    val settingsDataStoreLazy = lazy(DataStoreInitializers.settingsDataStore)

    val cacheDataStoreLazy = lazy(DataStoreInitializers.cacheDataStore)

    val defaultDataStore: DataStore<Preferences> get() = defaultDataStoreLazy.value

    /**
     * Returns one store per file path, since DataStore allows only one active instance per file
     * and repeated calls must reuse it.
     */
    fun createDataStore(context: Application, config: DataStoreConfig): DataStore<Preferences> =
        // The script runtime opens its stores (DeviceData too) through DataStoreUtil; one cache for
        // both keeps one DataStore per file.
        mh.awesome.util.DataStoreUtil.dataStore(
            context, mh.awesome.util.DataStoreUtil.DataStoreConfig(config.dsName, config.prefixPath, config.maxSize)
        )

}
