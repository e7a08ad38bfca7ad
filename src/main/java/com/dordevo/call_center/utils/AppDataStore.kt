package com.dordevo.call_center.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/** The device's own data (its generated id), in the DeviceData store. */
val appDataStore: DataStore<Preferences> by lazy(DeviceDataFactory)
