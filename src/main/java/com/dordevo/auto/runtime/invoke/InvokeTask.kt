/*
 * Fluent holder for a call's body, optional validator and parameters, which InvokeDecor.invoke
 * reads; each setter returns the same task.
 */
package com.dordevo.auto.runtime.invoke

class InvokeTask<T> {
    var body: ((Ship<T>) -> Unit)? = null
        private set
    var paramValidator: ParamValidator? = null
        private set

    var params: Array<out Any?>? = null
        private set

    fun body(body: (ship: Ship<T>) -> Unit) = apply {
        this.body = body
    }

    fun paramValidator(paramValidator: ParamValidator) = apply {
        this.paramValidator = paramValidator
    }

    fun params(vararg params: Any?) = apply {
        this.params = params
    }

    /**
     * Stores the caller's array itself, so changes made to it before invoke copies it are seen.
     */
    fun paramsArray(params: Array<out Any?>): InvokeTask<T> {
        this.params = params
        return this
    }
}
