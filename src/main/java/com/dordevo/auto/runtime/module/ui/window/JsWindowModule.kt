/*
 * Exposes a "window" JS module that passes script calls on to the runtime's hosting activity:
 * navigation, going back, closing, state queries and page creation, plus a dialog factory added as
 * a property. A script registers a lifecycle object through observeLifecycle. The module keeps a
 * twin of that object, and lifecycleObserver calls its onCreate, onShow, onHide or onDestroy
 * function on the runtime's async context, passing the current page. close() releases that twin,
 * closes the cached pages and dialogs, and finishes the activity. createWindowSnapshotUri draws
 * the root view into a JPEG in the cache directory.
 */
package com.dordevo.auto.runtime.module.ui.window

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.JSModuleChildren
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.dialog.JsDialogFactory
import com.dordevo.auto.runtime.module.ui.dialog.base.JsDialog
import com.dordevo.auto.runtime.module.ui.media.picker.MediaPickerModule
import com.dordevo.auto.runtime.module.ui.media.previewer.MediaPreviewerModule
import com.dordevo.auto.runtime.module.ui.media.qrcode.QrCodeModule
import com.dordevo.auto.runtime.module.ui.window.inter.JsWindowModuleAction
import com.dordevo.auto.runtime.module.ui.window.inter.JsWindowModuleProperty
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.coroutines.withContext

@JSModuleChildren(MediaPickerModule::class, MediaPreviewerModule::class, QrCodeModule::class)
internal class JsWindowModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime),
    JsWindowModuleProperty, JsWindowModuleAction {

    /**
     * Pages are held weakly, so close() only reaches pages that have not yet been collected.
     */
    val pageCache: MutableMap<Int, WeakReference<JsWindowPage>> = mutableMapOf()

    val dialogCache: MutableMap<String, WeakReference<JsDialog>> = mutableMapOf()

    // Forwards activity lifecycle events to the matching callback of the observed JS object
    val lifecycleObserver: LifecycleEventObserver = LifecycleEventObserver { _, event ->
        val methodName = when (event) {
            Lifecycle.Event.ON_CREATE -> "onCreate"
            Lifecycle.Event.ON_START -> "onShow"
            Lifecycle.Event.ON_STOP -> "onHide"
            Lifecycle.Event.ON_DESTROY -> "onDestroy"
            else -> return@LifecycleEventObserver
        }
        melodyRuntime.async {
            jsLifecycle?.also {
                // A property that is not a function is still obtained, and the finally block
                // releases it.
                val property = it.getObject(methodName) ?: return@async
                try {
                    if (property is V8Function) {
                        // The callback always gets exactly one argument: the current page, or null
                        // when there is no activity or page.
                        val args = V8Array(property.runtime).apply { currentPage()?.let { push(it) } ?: pushNull() }
                        try {
                            val result = property.call(null, args)
                            // Any V8 value returned by the callback is released at once, since
                            // nothing else keeps it.
                            if (result is V8Value) result.release()
                        } finally {
                            args.release()
                        }
                    }
                } finally {
                    property.release()
                }
            }
        }
    }

    /**
     * This is a twin owned by this module. It is released when replaced in observeLifecycle and in
     * close().
     */
    private var jsLifecycle: V8Object? = null

    /**
     * The trailing let { } drops the activity's return value, so the override yields Unit even
     * when there is no activity.
     */
    override fun navigate(page: V8Object) =
        melodyRuntime.activity?.navigate(page).let { }

    override fun close() {
        jsLifecycle?.release()
        jsLifecycle = null
        // Pages and dialogs are closed before the maps are cleared. Entries whose referent was
        // collected are skipped.
        pageCache.values.forEach { it.get()?.close() }
        pageCache.clear()
        dialogCache.values.forEach { it.get()?.close() }
        dialogCache.clear()
        melodyRuntime.activity?.finish()
    }

    override fun back() = melodyRuntime.activity?.popBackStackOneStep().let { }

    override fun currentPage(): V8Object? = melodyRuntime.activity?.currentPage()

    /**
     * For example, STARTED or RESUMED gives 1, CREATED gives 2, and no activity gives 0.
     */
    override fun state(): Int = melodyRuntime.activity?.let {
        when (it.lifecycle.currentState) {
            Lifecycle.State.RESUMED, Lifecycle.State.STARTED -> STATE_FOREGROUND
            else -> STATE_BACKGROUND
        }
    } ?: STATE_NOT_STARTED

    override fun observeLifecycle(lifecycle: V8Object?): V8Object {
        // The old twin is released first, so repeated registration does not keep stale handles.
        // Passing null only unregisters.
        jsLifecycle?.release()
        jsLifecycle = lifecycle?.twin()
        return mV8Object
    }

    override fun page(id: String): V8Object = JsWindowPage(melodyRuntime, id).mV8Object

    override fun initJsProperty(v8Object: V8Object) {
        super.initJsProperty(v8Object)
        v8Object.add("dialog", JsDialogFactory(melodyRuntime, true).mV8Object)
    }

    /**
     * Returns null when the activity, binding or root view is missing, or when compression fails.
     */
    suspend fun createWindowSnapshotUri(): Uri? = melodyRuntime.activity?.binding?.run {
        activityJsWindowRoot?.let {
            withContext(MelodyClientInternal.mDispatcher) {
                // The millisecond timestamp keeps successive snapshots from overwriting one
                // another.
                val f = File(
                    it.context.cacheDir,
                    "windowSnapshot_${System.currentTimeMillis()}.jpg"
                )
                f.outputStream().use { s ->
                    val bitmap = Bitmap.createBitmap(
                        it.width,
                        it.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    it.draw(canvas)
                    // JPEG at quality 80. The file stays in the cache even when compress returns
                    // false.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, s)) {
                        Uri.fromFile(f)
                    } else {
                        null
                    }
                }
            }
        }
    }

    /**
     * The companion doubles as the module key "window". The constants are the values state()
     * returns.
     */
    companion object KEY : Key<JsWindowModule>("window") {
        const val STATE_NOT_STARTED = 0
        const val STATE_FOREGROUND = 1
        const val STATE_BACKGROUND = 2
    }
}
