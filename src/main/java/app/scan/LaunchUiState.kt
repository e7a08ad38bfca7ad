package app.scan

import app.auth.AppEnvState
import app.auth.ProgressStatus

/**
 * What the launch screen shows: the start-up state, where to go once start-up is done, and the
 * hint with its retry dialog when signing in failed.
 */
data class LaunchUiState(
    val appEnv: AppEnvState = ProgressStatus,
    val navigateMain: Boolean = false,
    val navigateLogin: Boolean = false,
    /** Set when the session ended for good: the dialog offers signing in again. */
    val showRetryLogin: String? = null,
    /** Set when signing in failed for now: it is retried by itself, and the dialog retries at once. */
    val authLackHint: String? = null
)
