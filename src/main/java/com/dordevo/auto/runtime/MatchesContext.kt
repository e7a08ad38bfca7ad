/*
 * Builds a predicate that matches assert errors whose context is this one, and cancels each match
 * while testing it.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.runtime.model.AssertContext
import com.dordevo.auto.runtime.model.AssertError

private fun AssertContext.matchesContext(): (AssertError) -> Boolean {
    return {
        (it.context == this).also { matches ->
            if (matches) {
                it.cancel()
            }
        }
    }
}
