/*
 * Exposes a ViewPager-based media previewer to scripts running in the V8 runtime. Script arrays
 * are turned into MediaInfo entries through the MediaPickerModule cache, then handed to a
 * MediaPreviewAdapter on the main thread. The Builder records data and position first and applies
 * them once the widget exists, after installing a fresh adapter. Both setters return the
 * script-side object so calls can be chained.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.previewer

import androidx.viewpager.widget.ViewPager
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.V8Extension.expandToList
import com.dordevo.auto.runtime.module.ui.media.picker.MediaInfo
import com.dordevo.auto.runtime.module.ui.media.picker.MediaPickerModule
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.AbstractWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.IntWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.previewer.inter.JsPreviewerAction
import com.dordevo.auto.runtime.module.ui.widget.widget.previewer.inter.JsPreviewerBuilderAction
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.luck.picture.lib.widget.PreviewViewPager

class JsPreviewer(
    id: String,
    viewPager: PreviewViewPager,
    melodyRuntime: MelodyRuntime
) : JsWidget<ViewPager>(
    id,
    viewPager,
    melodyRuntime
), JsPreviewerAction {

    private fun setDataNative(mediaInfoList: List<MediaInfo>) {
        getAdapter()?.setData(mediaInfoList.map { it.localMedia })
    }

    private fun setPositionNative(position: Int) {
        getAdapter()?.run {
            // Out-of-range indices fall back to the first page: with dataSize 5, a position of 7
            // or -1 selects page 0.
            val isValidPosition = position in 0 until dataSize
            view.currentItem = if (isValidPosition) position else 0
        }
    }

    override fun setData(data: V8Array): V8Object {
        // Each script element is looked up by its hashCode in the picker cache; elements with no
        // entry, or whose cached value is gone, are dropped rather than causing a failure.
        val mediaList = data.expandToList().mapNotNull {
            melodyRuntime.getModule<MediaPickerModule>(MediaPickerModule)
                .mediaInfoCache[it?.hashCode()]?.get()
        }
        // The lookup runs on the calling thread, while the adapter update is posted to the main
        // thread.
        runOnMainThread {
            setDataNative(mediaList)
        }
        return mV8Object
    }

    override fun setPosition(position: Int): V8Object {
        runOnMainThread {
            setPositionNative(position)
        }
        return mV8Object
    }

    private fun getAdapter() = view.adapter as? MediaPreviewAdapter

    class Builder(melodyRuntime: MelodyRuntime) : JsWidget.Builder<JsPreviewer>(melodyRuntime),
        JsPreviewerBuilderAction {

        private val data = DataWP()
        private val position = IntWP()

        override fun setData(data: V8Array): V8Object {
            this.data.set(data)
            return mV8Object
        }

        override fun setPosition(position: Int): V8Object {
            this.position.set(position)
            return mV8Object
        }

        override fun build(): JsPreviewer {
            // Data is applied before position so that setPositionNative checks the index against
            // the new item count.
            return super.build().apply {
                view.adapter = MediaPreviewAdapter()
                data.value?.also {
                    setDataNative(it)
                }
                position.value?.also {
                    setPositionNative(it.toInt())
                }
            }
        }

        /**
         * Widget instances are created by JsWidgetModule under the builder's id.
         */
        override fun createWidget(): JsPreviewer {
            return melodyRuntime.getModule<JsWidgetModule>(JsWidgetModule)
                .createWidget(id, JsPreviewer::class.java)
        }

        class DataWP : AbstractWP<V8Array, List<MediaInfo>>() {
            override fun convert(input: V8Array, errorMsg: (() -> String)?): List<MediaInfo> {
                // Reaches the cache through the runtime manager's current runtime rather than a
                // builder's runtime, and yields the same filtered list as JsPreviewer.setData.
                val module = runtimeManager.currentRuntime.getModule<MediaPickerModule>(MediaPickerModule)
                return input.expandToList().mapNotNull {
                    module.melodyRuntime.getModule<MediaPickerModule>(MediaPickerModule)
                        .mediaInfoCache[it?.hashCode()]?.get()
                }
            }
        }
    }
}
