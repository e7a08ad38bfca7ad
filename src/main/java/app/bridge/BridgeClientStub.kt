/*
 * Receives calls from a bound remote service over Binder and turns a tenant change event into an
 * immediate tenant refresh. The stub registers itself under one descriptor, answers the descriptor
 * query, and decodes each event transaction into action, id, data and time. It logs every event,
 * and only the "TenantChanged" action runs `refreshTenant`. That call expedites the unique tenant
 * job through a short-lived client.
 */
package app.bridge

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.dordevo.call_center.service.core.UpdateTenantIdWorker
import mh.awesome.log.LsLog

private const val DESCRIPTOR = "com.ysz.enterprisehelper.BridgeClientAidlInterface"

private const val TRANSACTION_onEventReceived = 1

abstract class BridgeClientStub : Binder(), BridgeCallback {
    init {
        attachInterface(this, DESCRIPTOR)
    }
    override fun asBinder(): IBinder {
        return this
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Codes 1 to 0xFFFFFF are the app-defined transaction range, so only those calls must
        // carry the descriptor header. INTERFACE_TRANSACTION lies outside that range and skips the
        // check.
        if (code in 1..0xFFFFFF) {
            data.enforceInterface(DESCRIPTOR)
        }

        when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                reply!!.writeString(DESCRIPTOR)
                return true
            }
            TRANSACTION_onEventReceived -> {
                // The sender must write the fields in exactly this order: three strings, then a
                // long.
                val action = data.readString()
                val id = data.readString()
                val json = data.readString()
                val eventTime = data.readLong()
                LsLog.i("EntBridge", "onEventReceived->action:$action,id:$id,data:$json,eventTime:$eventTime")
                // Any other action is only logged, and the call still reports that it was handled.
                if (action == "TenantChanged") {
                    UpdateTenantIdWorker.refreshTenant()
                }
                return true
            }
            else -> {
                return super.onTransact(code, data, reply, flags)
            }
        }
    }
}

/** Checks the tenant now: the session's tenant job runs at once. */
fun UpdateTenantIdWorker.Companion.refreshTenant() {
    // If no client can be acquired, nothing runs. `use` closes the client once the job has been
    // expedited.
    app.auth.CallCenterClient.acquire()?.use {
        it.workManager.expediteByUniqueName(UpdateTenantIdWorker.CATEGORY)
    }
}
