package app.scan

/** The login screen's fields; the binding reads them as Java fields. */
data class LoginPageState(
    @JvmField val account: String?,
    @JvmField val password: String?
)
