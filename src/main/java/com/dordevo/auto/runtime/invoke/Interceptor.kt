/*
 * A single-method hook that receives a call's Ship and its method name.
 */
package com.dordevo.auto.runtime.invoke

fun interface Interceptor {
    fun call(ship: Ship<*>, method: String)
}
