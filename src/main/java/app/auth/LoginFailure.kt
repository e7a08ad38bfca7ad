/*
 * Login failure state with an optional hint; its toString reports the name InitialLack.
 */
package app.auth

public data class LoginFailure(val hint: String?) : AuthState() {
    override fun toString(): String = "InitialLack(hint=$hint)"
}
