/*
 * Declares an empty marker interface for image properties, annotated with JSRegister.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.image.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsImageProperty
