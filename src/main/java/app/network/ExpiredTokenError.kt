/*
 * HttpError without an error body, returned when a token refresh fails with 400.
 */
package app.network

class ExpiredTokenError(code: Int, errorMsg: String) : HttpError(code, errorMsg, null)
