/*
 * Bridges a service binding to a suspended coroutine: the first connect resumes the held
 * continuation with this connection and the binder cast to T, while a disconnect drops the
 * continuation and calls disconnected.
 */
package mh.awesome.util

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import kotlin.Pair
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MServiceConnection<T>(
    var continuation: Continuation<MResult<Pair<ServiceConnection, T>>>?,
    private val disconnected: () -> Unit,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        var result = false
        continuation?.let {
            it.resume(MResult.Success(this to (service as T)))
            // Cleared so a later connect is reported instead of resuming twice.
            continuation = null
            result = true
        }
        // Any later connect only prints a stack trace; nothing is thrown.
        if (!result) {
            IllegalStateException("Continuation为空,协程恢复失败").printStackTrace()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        continuation = null
        disconnected()
    }
}
