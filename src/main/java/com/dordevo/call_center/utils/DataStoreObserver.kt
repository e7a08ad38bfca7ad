/*
 * Feeds the default store's preferences through MappedFlow and drops nulls and repeats of the
 * previous value. It hands each value that remains to a SensitiveConfigBroadcaster built with the
 * given setup.
 */
package com.dordevo.call_center.utils

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

class DataStoreObserver(private val store: AppStartupSetup) {

    suspend fun observe() {
        // Reading defaultDataStore creates the store on first use, and collectLatest cancels a
        // still-running broadcast when newer data arrives.
        MappedFlow(DataStoreProvider.defaultDataStore.data, 2)
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest(SensitiveConfigBroadcaster(store))
    }

}
