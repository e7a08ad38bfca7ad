/*
 * Wraps the worker's execute call, spreading the given strings as varargs.
 */
package app.auth

import com.dordevo.call_center.utils.BackgroundWorker

internal fun copyStrings(values: Array<String>): suspend BackgroundWorker.() -> Any? = {
    execute(*values)
}
