package com.dordevo.call_center.utils

import app.deviceid.DeviceIdProvider

/**
 * Device values that are read once, on first use.
 */
object LazyConstants {
    /** The authorisation code of this device: the id that the enterprise helper gives it. */
    private val authCodeLazy = lazy { DeviceIdProvider.fetchId() }

    fun authCode(): String = authCodeLazy.value

    /** The app's own id of this install, made on first use and stored. */
    suspend fun deviceId(): String = getDeviceId()
}
