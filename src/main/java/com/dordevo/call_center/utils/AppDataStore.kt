package com.dordevo.call_center.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.dordevo.auto.data.ds.DeviceData

/**
 * The device's own data (its generated id), in the DeviceData store. The script SDK keeps the same
 * file (DeviceData), and DataStore allows one instance per file in a process, so this is the SDK's.
 */
val appDataStore: DataStore<Preferences> get() = DeviceData
