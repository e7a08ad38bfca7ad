package bridge

import android.content.Context
import app.bridge2.ServiceBridge
import app.deviceid.DeviceIdProvider

/** The enterprise helper app, bound at start-up: the device's ids and the tenant come from it. */
object EntBridge {
    @Volatile
    var client: ServiceBridge? = null
        private set

    fun connect(context: Context) {
        if (client != null) return
        val bridge = ServiceBridge(context.applicationContext)
        client = bridge
        DeviceIdProvider.service = bridge
        bridge.bind()
    }
}
