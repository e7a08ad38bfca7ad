/*
 * Wraps an Android Uri as a script object tied to the runtime's uri module. Construction stores
 * the Uri in the module's string cache, keyed by its text. Each read of mV8Object records this
 * wrapper weakly, keyed by the V8 object's hash code. fullString returns the Uri text.
 */
package com.dordevo.auto.runtime.module.uri

import android.net.Uri

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.ui.media.picker.MediaInfo
import com.dordevo.auto.runtime.module.ui.media.picker.MediaPickerModule
import com.dordevo.auto.runtime.module.uri.inter.JsUriAction
import com.dordevo.auto.runtime.module.uri.inter.JsUriProperty
import com.eclipsesource.v8.V8Object

import java.lang.ref.WeakReference

class JsUri(
    melodyRuntime: MelodyRuntime,
    val uri: Uri,
) : JsObject(melodyRuntime),
    JsUriProperty,
    JsUriAction {

    init {
        val jsUriModule = melodyRuntime.getModule(JsUriModule.KEY)
        jsUriModule.uriCache[uri.toString()] = uri
    }

    override val mV8Object: V8Object get() {
        val mv8Object = super.mV8Object
        val jsUriModule = melodyRuntime.getModule(JsUriModule.KEY)
        jsUriModule.jsUriCache[mv8Object.hashCode()] = WeakReference(this)
        return mv8Object
    }

    override fun fullString(): String {
        return uri.toString()
    }

    /**
     * Returns null when the media picker module finds no local media for this Uri; otherwise wraps
     * the result in MediaInfo and returns its V8 object.
     */
    override fun toLocalMediaInfo(): V8Object? {
        return melodyRuntime.getModule(MediaPickerModule.KEY)
            .getLocalMedia(uri)?.let { MediaInfo(melodyRuntime, it).mV8Object }
    }

}
