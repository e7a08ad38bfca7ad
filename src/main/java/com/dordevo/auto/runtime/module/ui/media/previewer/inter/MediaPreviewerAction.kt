/*
 * Script contract for the previewer: load media with setData, then call preview.
 */
package com.dordevo.auto.runtime.module.ui.media.previewer.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface MediaPreviewerAction {
    fun preview()
    fun setData(vararg param: Any?): V8Object
}
