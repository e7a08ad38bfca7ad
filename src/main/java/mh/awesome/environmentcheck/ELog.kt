package mh.awesome.environmentcheck

import mh.awesome.log.ILogPrinter
import mh.awesome.log.LsLog

/**
 * The environment checks' log: every call goes to the shared LsLog printer.
 */
internal object ELog : ILogPrinter by LsLog
