/*
 * Checks a Ship's params position by position: the format at index i sees params[i], or null when
 * it is absent, and returns a pass flag with the value to keep. An optional extra function may
 * then transform the whole array or reject it by returning null. Any failure sets ship.state
 * instead of params.
 */
package com.dordevo.auto.runtime.invoke

class ParamValidator {
    private val paramFormats: MutableList<ParamFormat?> = mutableListOf()
    private var extra: ((Array<Any?>) -> Array<Any?>?)? = null
    fun validate(ship: Ship<*>): Ship<*> {
        // The result has one slot per format, so params past the last format are dropped, and a
        // null format passes its value through.
        val fs = paramFormats.mapIndexed { i, format ->
            format?.format(ship.params.getOrNull(i)) ?: (true to ship.params.getOrNull(i))
        }
        val fail = fs.indexOfFirst { !it.first }
        if (fail != -1) {
            // Only the first failing zero-based index is reported.
            ship.state = State.Failure("参数 %s 校验未通过".format(fail))
        } else {
            val args = fs.map { it.second }.toTypedArray()
            val ps = extra.let { e -> if (e != null) e.invoke(args) else args }
            if (ps == null) {
                ship.state = State.Failure("参数校验未通过")
            }else{
                ship.params = ps

            }
        }
        return ship
    }

    class Builder {
        private var paramFormats: MutableList<ParamFormat?> = mutableListOf()
        private var extra: ((Array<Any?>) -> Array<Any?>?)? = null
        fun extra(extra: (Array<Any?>) -> Array<Any?>?) = apply { this.extra = extra }
        /**
         * The call order sets each format's position.
         */
        fun paramFormat(paramFormat: ParamFormat?) = apply { paramFormats.add(paramFormat) }
        fun build() = ParamValidator().also { pv ->
            pv.extra = this.extra
            pv.paramFormats.addAll(paramFormats)
        }
    }
}
