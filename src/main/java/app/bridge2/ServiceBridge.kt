package app.bridge2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import app.bridge.BridgeClientStub
import app.bridge.BridgeServiceInterface
import app.deviceid.BridgeInterfaceConverter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import mh.awesome.log.LsLog
import org.json.JSONObject

/**
 * The connection to the enterprise helper app's service: bound once, bound again when the helper
 * goes away, and its events (BridgeClientStub) registered on each connection.
 */
class ServiceBridge(
    private val context: Context,
    private val component: ComponentName = HELPER_SERVICE,
) {
    @Volatile
    private var service: BridgeServiceInterface? = null

    @Volatile
    private var connected = CountDownLatch(1)

    private val callback = object : BridgeClientStub() {}

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val bridge = BridgeInterfaceConverter(binder)
            service = bridge
            runCatching { bridge?.registerCallback(callback) }
                .onFailure { LsLog.e("EntBridge register callback->${it.stackTraceToString()}") }
            LsLog.i("EntBridge", "connected->$name")
            connected.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LsLog.i("EntBridge", "disconnected->$name")
            service = null
            connected = CountDownLatch(1)
        }

        override fun onBindingDied(name: ComponentName?) {
            onServiceDisconnected(name)
            context.unbindService(this)
            bind()
        }
    }

    /** Binds the helper's service; false when the helper is not installed. */
    fun bind(): Boolean {
        val bound = runCatching {
            context.bindService(Intent().setComponent(component), connection, Context.BIND_AUTO_CREATE)
        }.getOrDefault(false)
        if (!bound) LsLog.w("EntBridge bind failed->$component")
        return bound
    }

    /**
     * Runs block with the helper's service; off the main thread it waits up to 10 s for the
     * connection. Throws IllegalStateException when there is none.
     */
    fun <T> withService(block: (BridgeServiceInterface) -> T): T {
        var current = service
        if (current == null && Looper.myLooper() != Looper.getMainLooper()) {
            connected.await(10, TimeUnit.SECONDS)
            current = service
        }
        checkNotNull(current) { "enterprise helper is not connected" }
        return block(current)
    }

    /** A value that the helper keeps (EntKeys), or null. */
    fun get(key: String): Any? = withService {
        it.call("get", JSONObject().put("key", key).toString())
    }

    companion object {
        val HELPER_SERVICE = ComponentName(
            "com.ysz.enterprisehelper",
            "com.ysz.enterprisehelper.BridgeService"
        )
    }
}
