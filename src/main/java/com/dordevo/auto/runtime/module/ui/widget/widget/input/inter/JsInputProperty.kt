/*
 * Declares an empty input property interface that carries only the JSRegister annotation.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.input.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsInputProperty
