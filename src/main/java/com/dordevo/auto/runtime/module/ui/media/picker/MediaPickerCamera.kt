/*
 * Exposes camera capture to the script runtime. A script may first set a media type, then call
 * pick with an object whose onResult and onCancel functions are looked up before the camera opens.
 * The picker library captures with cropping enabled. Its result or cancellation is handed back to
 * the script through the runtime's async path, and both callback handles are released after either
 * outcome.
 */
package com.dordevo.auto.runtime.module.ui.media.picker

import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.twinFunction

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.media.picker.inter.MediaPickerCameraAction
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * 媒体选择器
 */
open class MediaPickerCamera(melodyRuntime: MelodyRuntime) : JsObject(melodyRuntime),
    MediaPickerCameraAction {
    //媒体类型（选择的类型）
    var selectType = 0

    companion object {
        //所有类型
        const val MEDIA_TYPE_ALL = 0

        //图片类型
        const val MEDIA_TYPE_IMAGE = 1

        //视频类型
        const val MEDIA_TYPE_VIDEO = 2

        //支持的全部类型
        private val mediaTypeSet = setOf(MEDIA_TYPE_ALL, MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO)
    }

    /**
     * A value outside the three known types is ignored and keeps the previous selection; returning
     * mV8Object lets script calls chain.
     */
    override fun mediaType(type: Int): V8Object {
        if (type in mediaTypeSet) {
            selectType = type
        }
        return mV8Object
    }

    override fun pick(
        callback: V8Object
    ) {
        //成功的回调
        val onResultCallback = callback.twinFunction("onResult")
        //没有值的回调
        val onCancelCallback = callback.twinFunction("onCancel")
        // The check compares selectType with PictureMimeType.ofVideo(), not MEDIA_TYPE_VIDEO, so
        // any selectType that differs from that value, MEDIA_TYPE_ALL included, opens the camera
        // in image mode.
        PictureSelector.create(melodyRuntime.activity).openCamera(
            if (selectType == PictureMimeType.ofVideo()) PictureMimeType.ofVideo() else PictureMimeType.ofImage(),
        ).isEnableCrop(true).forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>) {
                melodyRuntime.async {
                    if (onResultCallback != null) {
                        val arr = V8Array(runtime)
                        val array = mutableListOf<V8Object>()
                        //媒体信息
                        for (localMedia in result) {
                            array.add(MediaInfo(melodyRuntime, localMedia).mV8Object)
                        }
                        // The whole media list is pushed as one element, so the script callback
                        // receives a single argument that is itself an array; inner is released
                        // after the push and arr after the call.
                        with(V8Extension) {
                            val inner = array.toV8Array(arr.runtime)
                            arr.push(inner)
                            inner.release()
                        }
                        onResultCallback.call(null, arr)
                        arr.release()
                    }
                    // These releases run even when onResult was not supplied, so both handles are
                    // freed whichever callback fires.
                    onResultCallback?.release()
                    onCancelCallback?.release()
                }
            }

            override fun onCancel() {
                melodyRuntime.async {
                    // Cancellation calls the script with an empty argument array.
                    val args = runtime.arrayOf()
                    onCancelCallback?.call(null, args)
                    args.release()
                    onCancelCallback?.release()
                    onResultCallback?.release()
                }
            }
        })
    }
}
