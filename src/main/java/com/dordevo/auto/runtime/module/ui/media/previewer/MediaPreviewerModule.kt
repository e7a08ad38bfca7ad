/*
 * Stores media URI strings and a start index supplied by a script, then opens the image previewer
 * on the current activity with them. setData must run first: it resolves script URI objects
 * through the URI module's cache and replaces the stored list. preview shows a toast instead when
 * that list is empty.
 */
package com.dordevo.auto.runtime.module.ui.media.previewer

import cc.shinichi.library.ImagePreview

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptNullException
import com.dordevo.auto.runtime.model.action.item.ToastAction
import com.dordevo.auto.runtime.model.params.ToastParams
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.V8Extension.expandToList
import com.dordevo.auto.runtime.module.ui.media.previewer.inter.MediaPreviewerAction
import com.dordevo.auto.runtime.module.uri.JsUriModule
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

class MediaPreviewerModule(
    melodyRuntime: MelodyRuntime
) : JsModule(KEY, melodyRuntime), MediaPreviewerAction {
    companion object KEY : Key<MediaPreviewerModule>("mediaPreviewer")

    private var previewIndex = 0
    private val mediaDataSource = arrayListOf<String>()

    override fun preview() {
        // The !! throws when no activity is attached, and this happens before the empty-list
        // check.
        val activity = melodyRuntime.activity!!
        if (mediaDataSource.isNotEmpty()) {
            ImagePreview.getInstance()
                .setContext(activity)
                .setImageList(mediaDataSource)
                .setIndex(previewIndex)
                .setEnableClickClose(false)
                .setEnableDragClose(true)
                .setShowDownButton(false)
                .setShowCloseButton(true)
                .start();
        } else {
            ToastAction(ToastParams("请先设置待预览的媒体数据源", 0)).perform()
        }
    }

    override fun setData(vararg param: Any?): V8Object {
        val jsUriCache = melodyRuntime.getModule(JsUriModule.KEY).jsUriCache

        // Elements are matched by their V8Object hash code, with non-objects using key 0; any
        // element without a cache hit or a uri is dropped, so the list can be shorter than the
        // array.
        val mediaUriList = (param.firstOrNull() as? V8Array)
            ?.let { it.expandToList() }
            ?.mapNotNull { o -> jsUriCache[(o as? V8Object)?.hashCode() ?: 0]?.get()?.uri }
            ?.map { uri -> uri.toString() }

        // This is null only when the first argument is not a V8Array; an empty array passes and
        // later makes preview show the toast.
        if (mediaUriList == null) {
            throw ScriptNullException("待预览的媒体数据源mediaUriList不可为空")
        }

        mediaDataSource.apply {
            clear()
            addAll(mediaUriList)
        }

        // Only an in-range Int survives: with three URIs, 2 stays 2, while 5 or -1 becomes 0.
        previewIndex =
            (param.getOrNull(1) as? Int)?.takeIf { it >= 0 && it < mediaUriList.size } ?: 0

        return mV8Object
    }
}
