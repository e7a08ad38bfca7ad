/*
 * Forwards every ILogPrinter call to the shared logPrinter. It also adds lambda overloads that
 * skip building the message when the config turns printing off.
 */
package com.dordevo.auto.util

import mh.awesome.log.ILogPrinter

object LsLog : ILogPrinter by logPrinter {
    inline fun vt(logs: () -> String) {
        if (!getConfig().printable) return
        // The argument is a String, so this calls the inherited String overload, not itself.
        vt(logs())
    }

    inline fun it(logs: () -> String) {
        if (!getConfig().printable) return
        it(logs())
    }

    inline fun wt(logs: () -> String) {
        if (!getConfig().printable) return
        wt(logs())
    }

    inline fun et(logs: () -> String) {
        if (!getConfig().printable) return
        et(logs())
    }
}
