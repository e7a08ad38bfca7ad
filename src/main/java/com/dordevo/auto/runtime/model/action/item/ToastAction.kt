/*
 * Action that shows params.content as an Android toast from within the current runtime and always
 * reports success.
 */
package com.dordevo.auto.runtime.model.action.item

import android.widget.Toast
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.ToastParams
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.longToast
import com.dordevo.auto.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ToastAction(params: ToastParams) : Action<ToastParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        runtimeManager.currentRuntime.subSync {
            // The toast is shown on the main dispatcher because Android toast calls need the UI
            // thread.
            withContext(Dispatchers.Main) {
                // Only Toast.LENGTH_SHORT gives the short toast; any other value, such as
                // LENGTH_LONG, shows the long one.
                when (params.duration) {
                    Toast.LENGTH_SHORT -> toast(params.content)
                    else -> longToast(params.content)
                }
            }
        }
        return Ship(value = true)
    }
}
