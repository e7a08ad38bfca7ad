/*
 * Turns a backoff policy class into a retry delay in milliseconds, building and caching one shared
 * instance per class via its no-argument constructor. When construction or calculation throws,
 * LinearBackoffPolicy is used instead, and returned delays are floored at one second; clear
 * empties the cache so instances are rebuilt.
 */
package mh.awesome.work

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

interface BackoffPolicy {
    fun calculate(params: LiteWorkerParameters): Long

    companion object {
        private val backoffPolicies = ConcurrentHashMap<Class<out BackoffPolicy>, BackoffPolicy>()
        private const val MIN_BACKOFF_MILLIS = 1000L

        fun calculate(backoffPolicy: Class<out BackoffPolicy>, params: LiteWorkerParameters): Long {
            // Lock-free read first; the synchronized block repeats the lookup so two threads
            // racing on the same class create only one instance.
            var policy = backoffPolicies[backoffPolicy]
            if (policy == null) {
                synchronized(this) {
                    policy = backoffPolicies[backoffPolicy]
                    if (policy == null) {
                        policy = try {
                            backoffPolicy.newInstance()
                        } catch (e: Exception) {
                            Log.e(
                                "LiteWorkManager",
                                "An exception was thrown while instantiating ${backoffPolicy.name}," +
                                        " change to ${LinearBackoffPolicy::class.java.name}\n" +
                                        e.stackTraceToString()
                            )
                            LinearBackoffPolicy()
                        }
                        // The fallback is stored under the requested class, so a class that failed
                        // to construct is not retried until clear.
                        backoffPolicies[backoffPolicy] = policy!!
                    }
                }
            }
            return try {
                policy!!.calculate(params)
            } catch (e: Exception) {
                Log.e(
                    "LiteWorkManager",
                    "An exception was thrown while invoking ${backoffPolicy.name}.calculate()," +
                            " change to ${LinearBackoffPolicy::class.java.name}\n" +
                            e.stackTraceToString()
                )
                calculate(LinearBackoffPolicy::class.java, params)
            }.coerceAtLeast(MIN_BACKOFF_MILLIS)
        }

        fun clear() {
            synchronized(this) {
                backoffPolicies.clear()
            }
        }
    }
}
