/*
 * Receives each message's priority, tag and text, which may be null.
 */
package mh.awesome.log

interface LogCallback {
    fun callback(priority: Int, tag: String, log: String?)
}
