package mh.awesome.environmentcheck

import java.io.Closeable
import kotlinx.coroutines.flow.StateFlow

/**
 * Watches one part of the device (network, storage, ...) and publishes its state. close stops
 * the watching.
 */
interface EnvironmentChecker<T : EnvironmentState> : Closeable {

    val stateflow: StateFlow<T>

    companion object {
        private val checkers = mutableMapOf<Class<*>, EnvironmentChecker<*>>()

        /**
         * One checker per class for the whole process, created by its no-argument constructor on
         * the first call; EnvironmentCheckInitializer must have run before.
         */
        @Suppress("UNCHECKED_CAST")
        @Synchronized
        fun <C : EnvironmentChecker<*>> get(clazz: Class<C>): C =
            checkers.getOrPut(clazz) { clazz.getDeclaredConstructor().newInstance() } as C
    }
}
