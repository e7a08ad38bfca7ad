/*
 * Abstract base for script modules: each carries a Key and inherits the V8 binding and thread
 * helpers from Js, and is Closeable so its owner can release it. The companion lists the string
 * names of the modules.
 */
package com.dordevo.auto.runtime.module

import com.dordevo.auto.runtime.MelodyRuntime
import java.io.Closeable

abstract class JsModule(
    val key: Key<*>,
    melodyRuntime: MelodyRuntime,
) : Closeable,
    Js(melodyRuntime) {

    /**
     * Empty by default; subclasses holding resources override it to release them when the module
     * is closed.
     */
    override fun close() {

    }

    /**
     * Compile-time constants, so they can be used in annotations and when branches as well as
     * ordinary code.
     */
    companion object {
        const val MODULE_FILE = "file"
        const val MODULE_HTTP = "http"
        const val MODULE_LOG = "log"
        const val MODULE_TOAST = "toast"
        const val MODULE_TASK = "task"
        const val MODULE_IME = "ime"
        const val MODULE_PLATFORM = "platform"
        const val MODULE_WINDOW = "window"
        const val MODULE_ACTION = "action"
        const val MODULE_KEY = "key"
        const val MODULE_SHIELD = "shield"
        const val MODULE_FIND = "find"
        const val MODULE_DEVICE = "device"
        const val MODULE_RUNTIME = "runtime"
        const val MODULE_TEST = "test"
        const val MODULE_STORAGE = "storage"

        const val MODULE_WIDGET = "widget"
        const val MODULE_CRYPTO = "crypto"

        const val MODULE_CHILD_RUNTIME = "childRuntime"

        const val MODULE_FLOATING_WINDOW = "floating"

        const val MODULE_FLOATING_HINT = "floatingHint"

        const val MODULE_SCRIPT = "script"

        const val MODULE_EFFECT = "effect"

        const val MODULE_QR_CODE = "qrCode"
        const val MODULE_MEDIA_PICKER = "mediaPicker"
        const val MODULE_MEDIA_PREVIEWER = "mediaPreviewer"

        const val MODULE_URI = "uri"

        const val MODULE_DOWNLOAD = "download"
        const val MODULE_UPLOAD = "upload"
    }
}
