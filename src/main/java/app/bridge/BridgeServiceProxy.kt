package app.bridge

import android.os.IBinder
import android.os.Parcel
import app.bridge.BridgeServiceInterface.Companion.DESCRIPTOR

/** Calls the helper's service in its own process, through its binder. */
class BridgeServiceProxy(private val remote: IBinder) : BridgeServiceInterface {
    override fun asBinder(): IBinder = remote

    private inline fun <T> transact(code: Int, write: Parcel.() -> Unit, read: Parcel.() -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(DESCRIPTOR)
            data.write()
            remote.transact(code, data, reply, 0)
            reply.readException()
            return reply.read()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    override fun readId(): String =
        transact(BridgeServiceInterface.TRANSACTION_readId, {}, { readString().orEmpty() })

    override fun readAppScopedId(appId: String, deviceId: String): String =
        transact(BridgeServiceInterface.TRANSACTION_readAppScopedId, {
            writeString(appId)
            writeString(deviceId)
        }, { readString().orEmpty() })

    override fun registerCallback(callback: BridgeCallback) =
        transact(BridgeServiceInterface.TRANSACTION_registerCallback, {
            writeStrongBinder(callback.asBinder())
        }, {})

    override fun call(method: String, params: String): String? =
        transact(BridgeServiceInterface.TRANSACTION_call, {
            writeString(method)
            writeString(params)
        }, { readString() })
}
