/*
 * Configures and opens a PictureSelector gallery on behalf of a script running in a V8 runtime.
 * The script calls the chainable setters, each of which returns mV8Object, and they store options
 * in fields. pick reads those fields when it builds the selection model, so options must be set
 * before pick is called. Results return to the script's onResult or onCancel function through
 * melodyRuntime.async. selectCount and selectVideoCount both write selectVideoRange, so the order
 * of those two calls changes the final video limits.
 */
package com.dordevo.auto.runtime.module.ui.media.picker

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.expandToList
import com.dordevo.auto.runtime.module.V8Extension.toV8Array
import com.dordevo.auto.runtime.module.ui.media.picker.inter.MediaPickerGalleryAction
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle

class MediaPickerGallery(melodyRuntime: MelodyRuntime) : MediaPickerCamera(melodyRuntime),
    MediaPickerGalleryAction {

    companion object {
        private const val STYLE_DEFAULT = "default"
        private const val STYLE_WECHAT = "wechat"

        /**
         * style() accepts only names in this set, and any other name leaves the current style
         * unchanged.
         */
        private val styleSet = setOf(STYLE_DEFAULT, STYLE_WECHAT)
    }

    private var style = STYLE_DEFAULT
    /**
     * The first value is passed to the selector as the minimum count and the last value as the
     * maximum, so the defaults mean no limit.
     */
    private var selectRange = 0..Int.MAX_VALUE
    private var selectVideoRange = 0..Int.MAX_VALUE
    private var useCamera = true
    private var selectImageAndVideoSameTime = true
    /**
     * Preselected media that pick passes to selectionData; setSelectedMediaList replaces its
     * contents.
     */
    private val selectedMediaList = mutableListOf<MediaInfo>()

    /**
     * Controls whether pick shows the camera button, through isCamera.
     */
    override fun allowCamera(allow: Boolean): V8Object {
        this.useCamera = allow
        return mV8Object
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun pick(callback: V8Object) {
        // The script object holds both handlers, and either may be missing or not a function, in
        // which case that path calls nothing.
        val onResult = callback.getObject("onResult") as? V8Function
        val onCancel = callback.getObject("onCancel") as? V8Function
        // Twins are separate handles to the same functions and outlive the originals released
        // below. Whichever of onResult or onCancel fires releases both twins.
        val resultCallback = onResult?.twin()
        val cancelCallback = onCancel?.twin()
        onResult?.release()
        onCancel?.release()

        val selector = PictureSelector.create(melodyRuntime.activity)
        // selectType comes from the parent class: 1 selects images, 2 selects videos, and any
        // other value allows all media.
        val selectMode = when (selectType) {
            0 -> PictureMimeType.ofAll()
            1 -> PictureMimeType.ofImage()
            2 -> PictureMimeType.ofVideo()
            else -> PictureMimeType.ofAll()
        }
        val pictureSelectionModel = selector.openGallery(selectMode)
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()) // 相册启动退出动画
            .imageSpanCount(4) // 每行显示个数
            .isMaxSelectEnabledMask(true)
            .isPreviewImage(true) // 是否可预览图片
            .isPreviewVideo(true) // 是否可预览视频
            .isEnablePreviewAudio(false) // 是否可播放音频
            .isReturnEmpty(true) // 未选择数据时点击按钮是否可以返回
            // PictureSelector 2.7.3 has no closeAndroidQChangeWH / closeAndroidQChangeVideoWH options.
            .apply { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) } // 仅当前页面
            .selectionMode(PictureConfig.MULTIPLE)
            .isZoomAnim(true) // 图片列表点击缩放效果
            .isEnableCrop(false) // 是否裁剪
            .isCompress(false) // 是否压缩
            .isGif(false) // 是否显示gif图片
            .isOpenClickSound(false) // 是否开启点击声音
            .run {
                when (style) {
                    STYLE_DEFAULT -> setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                    STYLE_WECHAT -> setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                    else -> setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                }
            }
            .isCamera(useCamera) // 是否显示拍照按钮
            .minSelectNum(selectRange.first) // 最小选择数量
            .maxSelectNum(selectRange.last) // 最大选择数量
            .minVideoSelectNum(selectVideoRange.first) // 视频最小选择数量
            .maxVideoSelectNum(selectVideoRange.last) // 视频最大选择数量
            .isWithVideoImage(selectImageAndVideoSameTime) // 是否同时选择视频和图片

        // Maps each preselected MediaInfo back to its LocalMedia so the gallery opens with those
        // items already checked.
        pictureSelectionModel.selectionData(selectedMediaList.map { it.localMedia })

        when (style) {
            STYLE_DEFAULT -> {
            }
            // The WeChat style also sets isWeChatStyle, on top of the UI style chosen above.
            STYLE_WECHAT -> {
                pictureSelectionModel.isWeChatStyle(true)
            }
        }

        pictureSelectionModel.forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>) {
                // The V8 objects are built and called only inside melodyRuntime.async.
                melodyRuntime.async {
                    // Each LocalMedia is wrapped in a new MediaInfo, and the resulting array is
                    // pushed as the only argument, so the script receives onResult(list).
                    val mediaArray = result.map {
                        MediaInfo(melodyRuntime, it).mV8Object
                    }.toV8Array(runtime = runtime)
                    val args = V8Array(runtime).apply {
                        push(mediaArray)
                    }
                    // The finally block releases the arguments, the array and both twins even when
                    // the script function throws.
                    try {
                        resultCallback?.call(null, args)
                    } finally {
                        args.release()
                        mediaArray.release()
                        resultCallback?.release()
                        cancelCallback?.release()
                    }
                }
            }

            override fun onCancel() {
                melodyRuntime.async {
                    // onCancel is called with an empty argument array.
                    val args = runtime.arrayOf()
                    try {
                        cancelCallback?.call(null, args)
                    } finally {
                        args.release()
                        resultCallback?.release()
                        cancelCallback?.release()
                    }
                }
            }
        })
    }

    override fun selectCount(minCount: Int, maxCount: Int?): V8Object {
        // Example: selectCount(2, null) stores 2..Int.MAX_VALUE.
        if (minCount < 0) {
            throw ScriptException("最小必选媒体数不允许小于0个")
        }
        if (maxCount != null && maxCount < minCount) {
            throw ScriptException("最大可选媒体数不允许小于最小必选媒体数")
        }

        this.selectRange = minCount..(maxCount ?: Int.MAX_VALUE)

        // Keeps the video range inside the total range. Example: with the total range now 1..5, a
        // video range of 0..MAX becomes 0..5 because 0 is outside, and 3..10 becomes 3..5.
        this.selectVideoRange = if (this.selectRange.contains(selectVideoRange.first)) {
            if (this.selectRange.contains(selectVideoRange.last)) {
                selectVideoRange
            } else {
                selectVideoRange.first..selectRange.last
            }
        } else {
            0..selectRange.last
        }

        return mV8Object
    }

    override fun selectImageAndVideoAtSameTime(allow: Boolean): V8Object {
        this.selectImageAndVideoSameTime = allow

        return mV8Object
    }

    override fun selectVideoCount(minCount: Int, maxCount: Int?): V8Object {
        if (minCount < 0) {
            throw ScriptException("最小必选视频数不允许小于0个")
        }
        if (maxCount != null && maxCount < minCount) {
            throw ScriptException("最大可选视频数不允许小于最小必选视频数")
        }

        // Example: with the total range 1..5, selectVideoCount(2, null) gives 2..5, while
        // selectVideoCount(0, 3) gives 0..5 because 0 lies outside 1..5.
        this.selectVideoRange = if (this.selectRange.contains(minCount)) {
            minCount..(maxCount ?: selectRange.last)
        } else {
            0..selectRange.last
        }

        return mV8Object
    }

    override fun setSelectedMediaList(mediaList: V8Array): V8Object {
        // Clearing first makes each call replace the earlier list instead of adding to it.
        this.selectedMediaList.clear()

        // Each script object is looked up by its hashCode in the module's mediaInfoCache. Null
        // items, uncached objects and entries whose get() returns null are dropped by mapNotNull.
        val mediaInfoCache = melodyRuntime.getModule(MediaPickerModule.KEY).mediaInfoCache
        this.selectedMediaList += mediaList.expandToList().mapNotNull {
            it?.let { item -> mediaInfoCache[item.hashCode()]?.get() }
        }

        return mV8Object
    }

    override fun style(style: String): V8Object {
        if (styleSet.contains(style)) {
            this.style = style
        }
        return mV8Object
    }
}
