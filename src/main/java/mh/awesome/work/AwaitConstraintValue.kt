package mh.awesome.work

import kotlinx.coroutines.flow.first

// Suspends until the constraint's flow emits the given value
internal suspend fun awaitConstraintValue(
    constraint: Constraint<*>,
    value: Any
) = constraint.constraintFlow.first { it == value }
