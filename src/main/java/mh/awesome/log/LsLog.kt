/*
 * Global facade that forwards every call unchanged to the shared printer, so all callers share one
 * config and one callback map. ClassAndMethodTag skips frames from this object, so automatic tags
 * name the real caller rather than this facade.
 */
package mh.awesome.log

object LsLog : ILogPrinter {

    /**
     * Read once when the object initialises; logPrinter is a single top-level instance, so this
     * facade and any internal users act on the same printer.
     */
    private val delegate: LogPrinter = logPrinter

    override fun d(log: Any?) = delegate.d(log)

    override fun e(log: Any?) = delegate.e(log)

    override fun i(log: Any?) = delegate.i(log)

    override fun v(log: Any?) = delegate.v(log)

    override fun w(log: Any?) = delegate.w(log)

    override fun d(tag: String, log: Any?) = delegate.d(tag, log)

    override fun e(tag: String, log: Any?) = delegate.e(tag, log)

    override fun i(tag: String, log: Any?) = delegate.i(tag, log)

    override fun v(tag: String, log: Any?) = delegate.v(tag, log)

    override fun w(tag: String, log: Any?) = delegate.w(tag, log)

    /**
     * The spread operator re-expands the array so the delegate receives the original arguments
     * rather than one nested array.
     */
    override fun dt(vararg logs: Any?) = delegate.dt(*logs)

    override fun et(vararg logs: Any?) = delegate.et(*logs)

    override fun it(vararg logs: Any?) = delegate.it(*logs)

    override fun vt(vararg logs: Any?) = delegate.vt(*logs)

    override fun wt(vararg logs: Any?) = delegate.wt(*logs)

    override fun getConfig() = delegate.getConfig()

    override fun setConfig(config: LogConfig) = delegate.setConfig(config)

    override fun setLogCallback(tag: String, logCallback: LogCallback) {
        delegate.setLogCallback(tag, logCallback)
    }

}
