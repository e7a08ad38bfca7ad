/*
 * Holds a main and a fallback value, each converted by convert when set; value yields the main
 * result once set has accepted input, otherwise the fallback.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

abstract class AbstractWP<Input, Target> {

    private var mainInput: Input? = null
    private var mainTarget: Target? = null
    private var isMainValueSet = false

    var elseInput: Input? = null
        private set

    private var elseTarget: Target? = null

    val value: Target?
        get() = if (isMainValueSet) mainTarget else elseTarget

    fun set(value: Input?, errorMsg: (() -> String)? = null) {
        // A null input is ignored, so it never clears an earlier main value.
        value ?: return
        mainInput = value
        mainTarget = convert(value, errorMsg)
        isMainValueSet = true
    }

    fun setElse(value: Input?) {
        value ?: return
        elseInput = value
        elseTarget = convert(value)
    }

    abstract fun convert(input: Input, errorMsg: (() -> String)? = null): Target

}
