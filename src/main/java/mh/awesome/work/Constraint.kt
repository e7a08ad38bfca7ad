/*
 * Base type exposing state through a StateFlow; release defaults to no-op.
 */
package mh.awesome.work

import kotlinx.coroutines.flow.StateFlow

abstract class Constraint<T> {
    abstract val constraintFlow: StateFlow<T>

    open fun release(){}
}
