package app.auth

/**
 * The client's connection state: signed in (AuthDone), on its way (connecting, refreshing, logging
 * out) or signed out for a reason (AuthState).
 */
abstract class AuthEvent

/** Signed in: userEnv is the client that holds the session. */
abstract class AuthDone(val userEnv: CallCenterClient) : AuthEvent()

class LoggedIn(client: CallCenterClient) : AuthDone(client) {
    override fun toString(): String = "LoggedIn"
}

object ConnectingState : AuthEvent() {
    override fun toString(): String = "Connecting"
}

object RefreshingState : AuthEvent() {
    override fun toString(): String = "Refreshing"
}

object ExpiredState : AuthEvent() {
    override fun toString(): String = "Expired"
}

object LoggingOutState : AuthEvent() {
    override fun toString(): String = "LoggingOut"
}

object LoggedOut : AuthState()

object LoginElsewhere : AuthState()

object ForcedLogout : AuthState()

object AuthorizationExpired : AuthState() {
    /** The refresh was refused: the authorisation no longer suffices. */
    val Insufficient: AuthorizationExpired get() = this
}

object AuthorizationChanged : AuthState() {
    /** The device was moved to another tenant. */
    val TENANT_CHANGED: AuthorizationChanged get() = this
}

/** The states that callers name by purpose. */
object AuthStates {
    val CONNECTING: AuthEvent = ConnectingState

    /** The user chose to sign in again. */
    val RELOGIN: AuthState = LoggedOut
}
