@file:JvmName("MLog")

package mh.awesome.im.core.config

import mh.awesome.log.ILogPrinter
import mh.awesome.log.LsLog

/**
 * The IM helper's log: every call goes to the shared LsLog printer.
 */
val mLog: ILogPrinter = LsLog
