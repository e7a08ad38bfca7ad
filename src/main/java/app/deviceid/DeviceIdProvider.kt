/*
 * Reads device IDs and app-scoped IDs through the ServiceBridge held in service, which must be
 * assigned from outside before any fetch. Calling connect always throws.
 */
package app.deviceid

import app.bridge.BridgeCallback
import app.bridge.DeviceIdSource
import app.bridge2.ServiceBridge

object DeviceIdProvider : DeviceIdSource() {
    /**
     * Volatile, so a bridge assigned on one thread is seen by fetches on other threads.
     */
    @JvmField
    @Volatile
    var service: ServiceBridge? = null

    override fun connect(callback: BridgeCallback) {
        error("No need invoke by self")
    }

    override fun fetchId(): String {
        // Throws IllegalStateException while service is still null.
        check(service != null)
        return service!!.withService { it.readId() }
    }

    override fun fetchAppScopedId(appId: String, deviceId: String): String {
        // A blank appId is refused with IllegalArgumentException before service is checked.
        require(appId.isNotBlank()) { "appId is blank" }
        check(service != null)
        return service!!.withService { it.readAppScopedId(appId, deviceId) }
    }
}
