/*
 * Holds launch options for a script run, both off by default.
 */
package com.dordevo.auto.core.executor

open class LaunchConfigInternal(
    val isDebug: Boolean = false,
    val forceStop: Boolean = false,
) {
    override fun toString(): String {
        return "LaunchConfig(isDebug=$isDebug, forceStop=$forceStop)"
    }
}
