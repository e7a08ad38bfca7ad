/*
 * Three strategies, each a singleton data object.
 */
package mh.awesome.work

sealed class ConflictStrategy {
    data object REPLACE: ConflictStrategy()
    data object ABORT: ConflictStrategy()
    data object EXPEDITE_IF_ABORTED: ConflictStrategy()
}
