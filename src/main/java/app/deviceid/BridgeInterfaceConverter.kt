/*
 * Turns a bound service's binder into a BridgeServiceInterface. A null binder gives null, and an
 * in-process object that implements the interface is used directly. Any other binder is wrapped in
 * a BridgeServiceProxy.
 */
package app.deviceid

import android.os.IBinder
import app.bridge.BridgeServiceInterface
import app.bridge.BridgeServiceProxy

object BridgeInterfaceConverter : (IBinder?) -> BridgeServiceInterface? {
    override fun invoke(binder: IBinder?): BridgeServiceInterface? {
        return if (binder == null) null
        else {
            val obj = binder.queryLocalInterface("com.ysz.enterprisehelper.BridgeServiceAidlInterface")
            if (obj is BridgeServiceInterface) obj
            else BridgeServiceProxy(binder)
        }
    }
}
