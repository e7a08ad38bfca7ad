package logout

import app.api.auth.LoginRepository

/**
 * What signing out clears on the device: the stored user, so that the next start asks for a
 * sign-in.
 */
object LogoutHandler {
    suspend fun handle() {
        LoginRepository.saveUser(null)
    }
}
