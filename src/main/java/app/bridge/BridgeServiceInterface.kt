package app.bridge

import android.os.IInterface

/**
 * The enterprise helper app's service (AIDL com.ysz.enterprisehelper.BridgeServiceAidlInterface):
 * the device's id, an app-scoped id, its key/value calls (e.g. the tenant id) and its events.
 */
interface BridgeServiceInterface : IInterface {
    fun readId(): String

    fun readAppScopedId(appId: String, deviceId: String): String

    /** Events (e.g. "TenantChanged") go to callback from now on. */
    fun registerCallback(callback: BridgeCallback)

    /** A named call with JSON params; the answer as text (null if the helper has none). */
    fun call(method: String, params: String): String?

    companion object {
        const val DESCRIPTOR = "com.ysz.enterprisehelper.BridgeServiceAidlInterface"
        const val TRANSACTION_readId = 1
        const val TRANSACTION_readAppScopedId = 2
        const val TRANSACTION_registerCallback = 3
        const val TRANSACTION_call = 4
    }
}

/** The app's side of the helper's events (BridgeClientStub). */
interface BridgeCallback : IInterface

/** Where the device's ids come from. */
abstract class DeviceIdSource {
    abstract fun connect(callback: BridgeCallback)

    abstract fun fetchId(): String

    abstract fun fetchAppScopedId(appId: String, deviceId: String): String
}
