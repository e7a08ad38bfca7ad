/*
 * Extends the camera picker contract with gallery options: camera access, overall and video
 * selection counts, mixed image and video selection, preselected media and a style name. Each
 * option method returns a V8Object, and pick takes a callback object.
 */
package com.dordevo.auto.runtime.module.ui.media.picker.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

@JSRegister
interface MediaPickerGalleryAction : MediaPickerCameraAction {
    override fun mediaType(type: Int): V8Object
    override fun pick(callback: V8Object)
    fun allowCamera(allow: Boolean): V8Object
    fun selectCount(minCount: Int, maxCount: Int?): V8Object
    fun selectVideoCount(minCount: Int, maxCount: Int?): V8Object
    fun selectImageAndVideoAtSameTime(allow: Boolean): V8Object
    fun setSelectedMediaList(mediaList: V8Array): V8Object
    fun style(style: String): V8Object
}
