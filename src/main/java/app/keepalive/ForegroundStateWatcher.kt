package app.keepalive

import app.auth.CallCenterClient
import app.auth.LoggedIn
import com.dordevo.call_center.service.KeepAliveService
import kotlinx.coroutines.flow.first
import mh.awesome.log.LsLog

/** Keeps the foreground service while the session is signed in, and stops it once it is not. */
suspend fun ForegroundStateWatcher(service: KeepAliveService) {
    CallCenterClient.connectionState.first { it !is LoggedIn }
    LsLog.i("AppLifecycle", "KeepAliveService - signed out, stopping")
    service.stopSelf()
}
