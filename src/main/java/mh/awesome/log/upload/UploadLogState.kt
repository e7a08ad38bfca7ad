/*
 * States of a log upload: zipping, uploading with cur/total progress, and finished with a result
 * and message.
 */
package mh.awesome.log.upload

sealed class UploadLogState {
    data object Zipping : UploadLogState()
    data class Uploading(val cur: Long, val total: Long) : UploadLogState()
    data class Finish(val result: Boolean, val msg: String) : UploadLogState()
}
