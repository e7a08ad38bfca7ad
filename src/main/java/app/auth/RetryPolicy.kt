package app.auth

import app.AppController
import kotlinx.coroutines.launch

/**
 * Keeps the session going: once start-up is done it restores a stored session, and each time the
 * session is lost it is restored again (LockedAuthRefresh).
 */
class RetryPolicy {
    fun start() {
        AppController.scope.launch { LockedAuthRefresh()(this) }
    }

    companion object {
        val instance = RetryPolicy()
    }
}
