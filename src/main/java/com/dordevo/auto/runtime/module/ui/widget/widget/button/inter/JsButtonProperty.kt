/*
 * Empty interface marked with JSRegister; it declares no button properties.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.button.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsButtonProperty
