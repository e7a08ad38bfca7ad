/*
 * Script-facing camera picker contract: choose a media type, then start picking with a callback
 * object.
 */
package com.dordevo.auto.runtime.module.ui.media.picker.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface MediaPickerCameraAction {
    fun mediaType(type: Int): V8Object
    fun pick(callback: V8Object)
}
