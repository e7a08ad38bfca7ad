/*
 * Supplies a new DevelopViewModelFactory each time it is invoked, typed as Any.
 */
package app.callcenter.ui

import app.scan.DevelopViewModelFactory

/**
 * Produces a new [DevelopViewModelFactory].
 */
internal object ObjectFactoryLambda : Function0<Any> {
    override fun invoke(): Any {
        return DevelopViewModelFactory()
    }
}
