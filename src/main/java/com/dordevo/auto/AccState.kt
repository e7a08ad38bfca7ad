/*
 * States in which only Active holds an AccService; toString gives the class name.
 */
package com.dordevo.auto

sealed class AccState {
    override fun toString(): String = javaClass.simpleName

    class Active(val acc: AccService) : AccState()
    object Crashed : AccState()
    object Destroyed : AccState()
}
