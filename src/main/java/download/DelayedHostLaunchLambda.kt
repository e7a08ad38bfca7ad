package download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedHostLaunchLambda(val host: DownloadHost)
    : suspend CoroutineScope.() -> Unit{
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits 10 seconds, then skips the launch if the host was canceled in the meantime.
        delay(10_000)
        if (host.canceled) return
        host.downloadJob = host.callPool.scope.launch(block = HostHeaderFetch(host))
    }
}
