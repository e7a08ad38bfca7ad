/*
 * Finished state for an error, with a numeric code and a message.
 */
package app.download

internal data class Failure(
    val code: Int,
    val message: String
) : DownloadFinished()
