package com.dordevo.call_center.utils

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlin.random.Random

suspend fun getDeviceId(): String {
    val key = "deviceId"
    val prefs = appDataStore.data.first()
    val deviceId = prefs[preferencesKey<String>(key)]
    // The id is generated on first use and then persisted, so later calls return the same value.
    return deviceId ?: run {
        // Two random 32-bit values in unpadded hex, so the length varies up to 16 characters.
        val deviceId = "${Integer.toHexString(Random.nextBits(32))}${
            Integer.toHexString(Random.nextBits(32))
        }"
        appDataStore.edit(PreferenceSetter(key, deviceId))
        deviceId
    }
}
