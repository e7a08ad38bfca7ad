package logging

import mh.awesome.log.ILogPrinter
import mh.awesome.log.LsLog

/**
 * The app's log printer, and a log line made of a prefix and a value.
 */
object LogHelper {
    val logPrinter: ILogPrinter = LsLog

    fun logWithTag(prefix: String, value: Any?, log: ILogPrinter, tag: String) {
        log.i(tag, prefix + value)
    }
}
