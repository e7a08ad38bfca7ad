package app.auth

import app.AppController
import kotlinx.coroutines.launch

/**
 * Keeps the session going once start-up is done: a stored session is restored (LockedAuthRefresh,
 * woken by event 1 and by jobRestarter's timer), and without one the device signs in by its
 * customer code (GuardedAuthRefresh, woken by event 2 and by ReconnectLoop's timer).
 */
class RetryPolicy {
    fun start() {
        AppController.scope.launch { LockedAuthRefresh()(this) }
        AppController.scope.launch { jobRestarter() }
        AppController.scope.launch { GuardedAuthRefresh()(this) }
        AppController.scope.launch { ReconnectLoop(this).run() }
    }

    companion object {
        val instance = RetryPolicy()
    }
}
