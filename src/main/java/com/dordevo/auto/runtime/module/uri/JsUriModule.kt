package com.dordevo.auto.runtime.module.uri

import android.net.Uri

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.uri.inter.JsUriModuleAction
import com.dordevo.auto.util.Paths
import com.eclipsesource.v8.V8Object

import java.lang.ref.WeakReference

import mh.awesome.util.FileUtil

class JsUriModule(
    melodyRuntime: MelodyRuntime,
) : JsModule(KEY, melodyRuntime),
    JsUriModuleAction {

    val uriCache: MutableMap<String, Uri> = mutableMapOf()
    /**
     * Entries are weak references, so this map does not keep a JsUri wrapper alive.
     */
    val jsUriCache: MutableMap<Int, WeakReference<JsUri>> = mutableMapOf()

    override fun close() {
        super.close()
        uriCache.clear()
        jsUriCache.clear()
    }

    override fun parse(text: String): V8Object {
        val uri = uriCache[text] ?: Uri.parse(text)
        return JsUri(melodyRuntime, uri).mV8Object
    }

    override fun assets(path: String): V8Object {
        return parse("file://${FileUtil.composeFilePath(with(Paths.Files.User) { melodyRuntime.context.scriptInfo.convertToManifest().scriptPath() }, path)}")
    }

    companion object KEY : Key<JsUriModule>("uri")

}
