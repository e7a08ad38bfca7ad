/*
 * Gives a logging singleton that passes every ILogPrinter call to the shared logPrinter.
 */
package mh.awesome.im.push.utils

import mh.awesome.log.ILogPrinter

internal object LsLog : ILogPrinter by logPrinter
