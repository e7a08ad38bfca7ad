/*
 * Wraps one picked LocalMedia as a script-visible object whose getters read the media's fields
 * directly, converting duration to Int and size to Double. Each read of mV8Object also records
 * this wrapper in the media picker module's mediaInfoCache. The entry is keyed by the V8 object's
 * hash code and held through a WeakReference.
 */
package com.dordevo.auto.runtime.module.ui.media.picker

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.ui.media.picker.inter.MediaInfoProperty
import com.dordevo.auto.runtime.module.uri.JsUri
import com.dordevo.auto.util.encodeAES
import com.dordevo.auto.util.getRealUri
import com.eclipsesource.v8.V8Object
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.lang.ref.WeakReference

/**
 * 媒体信息
 */
class MediaInfo(
    melodyRuntime: MelodyRuntime,
    val localMedia: LocalMedia
) : JsObject(melodyRuntime), MediaInfoProperty {
    /**
     * The cache entry is written on every access, not only the first.
     */
    override val mV8Object: V8Object get() {
        return super.mV8Object.also {
            melodyRuntime.getModule<MediaPickerModule>(MediaPickerModule.KEY).mediaInfoCache.run {
                put(it.hashCode(), WeakReference(this@MediaInfo))
            }
        }
    }

    override fun uri(): V8Object {
        return JsUri(melodyRuntime, localMedia.getRealUri()).mV8Object
    }

    override fun duration(): Int {
        return localMedia.duration.toInt()
    }

    override fun height(): Int {
        return localMedia.height
    }

    /**
     * The id is the media's real path encrypted with the running script's secret key, so scripts
     * never see the raw path.
     */
    override fun id(): String {
        return localMedia.realPath.encodeAES(melodyRuntime.context.scriptInfo.secretKey)
    }

    override fun isImage(): Boolean {
        return PictureMimeType.isHasImage(localMedia.mimeType)
    }

    override fun isVideo(): Boolean {
        return PictureMimeType.isHasVideo(localMedia.mimeType)
    }

    override fun mimeType(): String {
        return localMedia.mimeType
    }

    override fun size(): Double {
        return localMedia.size.toDouble()
    }

    override fun width(): Int {
        return localMedia.width
    }
}
