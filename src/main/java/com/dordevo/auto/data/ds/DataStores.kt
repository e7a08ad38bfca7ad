/*
 * Lazily opens the shared device-data preferences store and builds random hex ids from two 32-bit
 * values.
 */
package com.dordevo.auto.data.ds

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.dordevo.auto.core.AutoInitializer
import kotlin.random.Random
import mh.awesome.util.DataStoreUtil
import mh.awesome.util.FileSizeUnit

internal const val deviceIdKey = "deviceId"
internal val deviceData: DataStore<Preferences> by lazy {
    DataStoreUtil.dataStore(
        AutoInitializer.INSTANCE,
        DataStoreUtil.DataStoreConfig("DeviceData", "", FileSizeUnit.TB)
    )
}

internal fun getRandom64BitHexString(): String {
    // Generate 64-bit Random Number: Generate two separate 32-bit
    // random integers and combine them manually.
    val part1 = Integer.toHexString(Random.nextBits(32))
    // toHexString drops leading zeros, so 0x1F and 0xABCDEF01 join as 1fabcdef01, and ids run 2 to
    // 16 characters.
    val part2 = Integer.toHexString(Random.nextBits(32))
    return "$part1$part2"
}
