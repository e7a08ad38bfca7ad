package com.dordevo.auto.runtime.module.ui.widget.widget.video.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

/**
 * Adds stop, pause and start to the load calls; every call returns a V8Object to JS.
 */
@JSRegister
interface JsVideoAction : JsVideoBuilderAction {
    //load url
    override fun load(uriPath: String): V8Object
    override fun loadUri(uri: V8Object): V8Object

    // stop video playback
    fun stop(): V8Object

    // pause video playback
    fun pause(): V8Object

    // start video playback
    fun start(): V8Object
}
