/*
 * Marker interface under JSRegister that inherits the button builder actions.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.button.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsButtonAction : JsButtonBuilderAction
