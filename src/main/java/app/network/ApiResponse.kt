package app.network

/**
 * The outcome of one API call: the decoded body, an HTTP error status, or a failure before any
 * status (no connection, a broken body).
 */
sealed class ApiResponse

data class ApiSuccess(val data: Any?) : ApiResponse()

/** A failure before any HTTP status: the request can be tried again later. */
typealias NetworkFailure = HttpFailure
