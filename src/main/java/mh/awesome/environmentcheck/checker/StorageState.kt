/*
 * Models the result of a storage check as four states, each with a user-facing hint.
 */
package mh.awesome.environmentcheck.checker

import mh.awesome.environmentcheck.EnvironmentState

/**
 * space is null only for Unavailable; each other subclass passes its own deviceStorageSpace.
 */
sealed class StorageState constructor(
    override val hint: String,
    val space: DeviceStorageSpace?
) : EnvironmentState {

    /**
     * 存储不可用
     */
    data object Unavailable : StorageState("当前设备存储不可用，请检查存储状态后再试", null)

    /**
     * 存储正常
     */
    data class Normal(val deviceStorageSpace: DeviceStorageSpace) : StorageState("存储空间正常", deviceStorageSpace)

    /**
     * 存储较低
     */
    data class Warn(val deviceStorageSpace: DeviceStorageSpace) : StorageState("当前设备存储剩余空间已不多，请及时清理", deviceStorageSpace)

    /**
     * 存储空间不足
     */
    data class Force(val deviceStorageSpace: DeviceStorageSpace) : StorageState("当前设备存储剩余空间不足，请清理后再试", deviceStorageSpace)

}
