/*
 * Gives scripts their entry points: one method returns a gallery picker object and the other a
 * camera picker object.
 */
package com.dordevo.auto.runtime.module.ui.media.picker.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface MediaPickerModuleAction {
    fun gallery(): V8Object
    fun camera(): V8Object
}
