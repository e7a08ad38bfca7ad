/*
 * True for a non-negative Int; any other type fails the cast.
 */
package com.dordevo.auto.runtime.module.find

object IndexValidator : (Any?) -> Boolean {
    override fun invoke(index: Any?): Boolean {
        return index as Int >= 0
    }
}
