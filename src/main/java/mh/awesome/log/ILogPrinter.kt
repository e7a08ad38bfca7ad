/*
 * Declares the logging contract. Each level (verbose, debug, info, warn, error) has an
 * automatic-tag form, an explicit-tag form and a vararg form, alongside callback registration and
 * config access.
 */
package mh.awesome.log

interface ILogPrinter {

    fun d(log: Any?)

    fun d(tag: String, log: Any?)

    fun dt(vararg logs: Any?)

    fun e(log: Any?)

    fun e(tag: String, log: Any?)

    fun et(vararg logs: Any?)

    fun i(log: Any?)

    fun i(tag: String, log: Any?)

    fun it(vararg logs: Any?)

    fun setLogCallback(tag: String, logCallback: LogCallback)

    fun v(log: Any?)

    fun v(tag: String, log: Any?)

    fun vt(vararg logs: Any?)

    fun w(log: Any?)

    fun w(tag: String, log: Any?)

    fun wt(vararg logs: Any?)

    fun getConfig(): LogConfig

    fun setConfig(config: LogConfig)

}
