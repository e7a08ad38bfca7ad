package com.dordevo.call_center.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.AppController
import mh.awesome.util.FileSizeUnit

/**
 * Creates a new preferences DataStore named DeviceData from the app context on every invoke.
 */
object DeviceDataFactory : Function0<DataStore<Preferences>> {
    override fun invoke(): DataStore<Preferences> =
        DataStoreProvider.createDataStore(
            AppController.context(),
            DataStoreConfig("DeviceData", "", FileSizeUnit.TB)
        )
}
