package initializers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.AppController
import com.dordevo.call_center.utils.DataStoreConfig
import com.dordevo.call_center.utils.DataStoreProvider

/**
 * Opens the app's preference stores; DataStoreProvider calls each once, on first use.
 */
object DataStoreInitializers {
    val defaultDataStore: () -> DataStore<Preferences> = { open("default") }

    val userDataStore: () -> DataStore<Preferences> = { open("user") }

    val settingsDataStore: () -> DataStore<Preferences> = { open("settings") }

    val cacheDataStore: () -> DataStore<Preferences> = { open("cache") }

    private fun open(name: String): DataStore<Preferences> =
        DataStoreProvider.createDataStore(AppController.application, DataStoreConfig(name, null, null))
}
