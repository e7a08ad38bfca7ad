/*
 * After a 10-second delay, launches hostHeaderFetch in the call pool scope unless the host was
 * canceled, and stores that job on the host.
 */
package download

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedHostLaunchLambda(val host: DownloadHost)
    : suspend () -> Unit{
    override suspend fun invoke() {
        delay(10_000)
        if (host.canceled) return
        host.downloadJob = host.callPool.scope.launch { hostHeaderFetch(host) }
    }
}
