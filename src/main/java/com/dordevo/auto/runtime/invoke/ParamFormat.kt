/*
 * Normalises and checks one positional parameter: a null value is replaced by the default, then
 * optionally transformed, then tested by the predicate.
 */
package com.dordevo.auto.runtime.invoke

data class ParamFormat(
    val default: Any? = null,
    val transform: ((Any?) -> Any?)? = null,
    val predicate: ((Any?) -> Boolean)? = null
) {
    fun format(param: Any?): Pair<Boolean, Any?> {
        var p = param ?: default
        transform?.also { p = it.invoke(p) }
        // Without a predicate the value always passes.
        return if (predicate != null) (predicate.invoke(p) to p) else (true to p)
    }

    companion object {
        val STRING_FORMAT = ParamFormat(null, null) { p ->
            p is String && p.isNotBlank()
        }
        val INT_FORMAT = ParamFormat(null, null) {
            it is Int && it > 0
        }
        /**
         * The trailing lambda is the predicate, so booleanFormat(true).format(null) returns (true,
         * true).
         */
        val booleanFormat = { default: Boolean ->
            ParamFormat(default) {
                it is Boolean
            }
        }
    }
}
