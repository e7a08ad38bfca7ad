/*
 * Exposes an ImageView to scripts as a widget that loads images through Glide and sets their scale
 * type. The nested Builder records a uri and a scale type before the widget exists. Once
 * initWidget runs, it applies them through the private loadNative and setScaleTypeNative. On a
 * built widget, load, loadUri and setScaleType post those same native calls through
 * runOnMainThread. Each returns mV8Object so script calls can chain. loadUri resolves a script uri
 * object through JsUriModule's jsUriCache, keyed by the object's hash code.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.image

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.net.toUri
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.base.StringWP
import com.dordevo.auto.runtime.module.ui.widget.widget.image.inter.JsImageAction
import com.dordevo.auto.runtime.module.ui.widget.widget.image.inter.JsImageBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.image.inter.JsImageProperty
import com.dordevo.auto.runtime.module.uri.JsUriModule
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.request.target.Target
import com.eclipsesource.v8.V8Object

class JsImage(
    id: String,
    imageView: ImageView,
    melodyRuntime: MelodyRuntime,
) : JsWidget<ImageView>(id, imageView, melodyRuntime), JsImageProperty, JsImageAction {

    class Builder(
        melodyRuntime: MelodyRuntime,
    ) : JsWidget.Builder<JsImage>(melodyRuntime), JsImageBuilderAction {

        /**
         * Null until load or loadUri is called; a later call replaces the earlier value.
         */
        private var uri: Uri? = null

        /**
         * Holds the raw scale type string, which is checked only when initWidget applies it, so an
         * unsupported name throws at build time rather than here.
         */
        private val scaleType: StringWP = StringWP()

        override fun load(uriPath: String): V8Object = mV8Object.also {
            uri = uriPath.toUri()
        }

        override fun loadUri(uri: V8Object): V8Object = mV8Object.also {
            // The lookup uses the V8 object's hash code; a missing entry, or an entry that yields
            // no uri, throws IllegalArgumentException.
            val uriPeer = melodyRuntime.getModule(JsUriModule.KEY).jsUriCache[uri.hashCode()]
            if (uriPeer != null) {
                val peerUri = uriPeer.get()?.uri
                if (peerUri != null) {
                    this.uri = peerUri
                } else throw IllegalArgumentException("无效的uri")
            } else throw IllegalArgumentException("无效的uri")
        }

        override fun setScaleType(type: String): V8Object = mV8Object.also {
            scaleType.set(type)
        }

        override fun createWidget(): JsImage = melodyRuntime.getModule(JsWidgetModule.KEY).createWidget(
            id,
            JsImage::class.java
        )

        /**
         * Applies the stored uri first and then the scale type, calling the native methods
         * directly rather than through runOnMainThread; values never set are skipped.
         */
        override fun initWidget(widget: JsWidget<*>): JsImage = super.initWidget(widget).also { image ->
            uri?.let(image::loadNative)
            scaleType.value?.let(image::setScaleTypeNative)
        }
    }

    override fun load(uriPath: String): V8Object = mV8Object.also {
        // Parsing and loading both happen inside the posted block, while the V8 object is returned
        // at once without waiting for them.
        runOnMainThread {
            uriPath.toUri().let(::loadNative)
        }
    }

    override fun loadUri(uri: V8Object): V8Object = mV8Object.also {
        val uriPeer = melodyRuntime.getModule(JsUriModule.KEY).jsUriCache[uri.hashCode()]
        if (uriPeer != null) {
            val peerUri = uriPeer.get()?.uri
            if (peerUri != null) {
                runOnMainThread {
                    loadNative(peerUri)
                }
            } else throw IllegalArgumentException("无效的uri")
        } else throw IllegalArgumentException("无效的uri")
    }

    private fun loadNative(uri: Uri){
        val service: Any = if (uri.scheme?.startsWith("http") == true) {
            // remote images are requested with the running script's id as a header
            GlideUrl(uri.toString(), Headers { createScriptIdMap() })
        } else uri

        // Net caching effect: a Uri source skips the memory cache and stores the decoded resource
        // on disk, while a GlideUrl source uses the memory cache and is not cached on disk.
        Glide.with(view.context).let { requestManager ->
            requestManager.load(service).let { builder ->
                if (view.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || view.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // When either dimension is WRAP_CONTENT, the image is decoded at its source
                    // size instead of being fitted to the view's bounds.
                    builder.override(Target.SIZE_ORIGINAL)
                } else builder
            }.skipMemoryCache(
                service is Uri
                        || (service is String
                        && service.startsWith("http").not())
            ).diskCacheStrategy(
                if (service is Uri
                    || (service is String
                            && service.startsWith("http").not())
                ) DiskCacheStrategy.RESOURCE
                else DiskCacheStrategy.NONE
            )
        }.into(view)
    }

    override fun setScaleType(type: String): V8Object {
        runOnMainThread {
            setScaleTypeNative(type)
        }
        return mV8Object
    }

    private fun setScaleTypeNative(type: String) {
        // Only these seven strings are accepted; any other value throws IllegalArgumentException,
        // which happens on the main thread when reached through setScaleType.
        when (type) {
            "fix_xy" -> ImageView.ScaleType.FIT_XY.let(view::setScaleType)
            "fix_start" -> ImageView.ScaleType.FIT_START.let(view::setScaleType)
            "fix_center" -> ImageView.ScaleType.FIT_CENTER.let(view::setScaleType)
            "fix_end" -> ImageView.ScaleType.FIT_END.let(view::setScaleType)
            "center" -> ImageView.ScaleType.CENTER.let(view::setScaleType)
            "center_crop" -> ImageView.ScaleType.CENTER_CROP.let(view::setScaleType)
            "center_inside" -> ImageView.ScaleType.CENTER_INSIDE.let(view::setScaleType)

            else -> throw IllegalArgumentException("方法->setScaleType(type)执行异常，不支持的type:$type")
        }
    }

    override fun clear() {
        runOnMainThread {
            with(view) {
                // Only the shown image is removed; the scale type set earlier stays on the view.
                setImageBitmap(null)
            }
        }
    }

    companion object {

        /**
         * The header value is the running script's uid and may be null, which the map's value type
         * allows.
         */
        private fun JsImage.createScriptIdMap(): Map<String, String?> = mapOf(
            "ScriptId" to melodyRuntime.context.scriptInfo.uid
        )
    }
}
