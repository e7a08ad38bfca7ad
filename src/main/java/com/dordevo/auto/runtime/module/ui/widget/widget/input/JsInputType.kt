/*
 * Maps script input type names to Android InputType flag combinations; getInputType returns
 * DEFAULT_TYPE, multi-line text, for any name outside the four keys, e.g. "email".
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.input

import android.text.InputType

object JsInputType {

    const val DEFAULT_TYPE = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

    private val typeMap = mapOf(
        "text" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE),
        "number" to InputType.TYPE_CLASS_NUMBER,
        "password" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD),
        "number_password" to (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
    )

    /**
     * Lookup is case-sensitive, so "Number" also falls back to DEFAULT_TYPE.
     */
    fun getInputType(typeString: String) = typeMap.getOrElse(typeString) { DEFAULT_TYPE }

}
