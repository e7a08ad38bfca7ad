/*
 * Exposes a Jzvd video player to scripts as a widget. Script calls return mV8Object for chaining
 * and post their work to the main thread, where private helpers drive the media interface and
 * player state; onPause and onResume call those helpers directly. Builder keeps a Uri until the
 * widget exists, then loads it after the base properties are set.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.video

import android.net.Uri
import cn.jzvd.JZCache
import cn.jzvd.Jzvd
import cn.jzvd.custom.media.JZMediaExo
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.video.inter.JsVideoAction
import com.dordevo.auto.runtime.module.ui.widget.widget.video.inter.JsVideoBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.video.inter.JsVideoProperty
import com.dordevo.auto.runtime.module.uri.JsUriModule
import com.eclipsesource.v8.V8Object

class JsVideo(
    id: String,
    videoView: Jzvd,
    melodyRuntime: MelodyRuntime
) : JsWidget<Jzvd>(id, videoView, melodyRuntime), JsVideoProperty, JsVideoAction {

    /**
     * 内部Video暂停
     */
    private fun pauseNative() {
        // Does nothing before setUp has given the view a media engine class, or when the state is
        // not STATE_PLAYING, so pausing an already paused video has no effect.
        if (view.mediaInterfaceClass != null && isPlaying) {
            view.mediaInterface?.pause()
            view.onStatePause()
        }
    }

    /**
     * 内部Video恢复
     */
    private fun resumeNative() {
        // Resumes only from STATE_PAUSE, so a video paused by a script's pause call is also
        // restarted when onResume runs.
        if (view.mediaInterfaceClass != null && view.state == Jzvd.STATE_PAUSE) {
            view.mediaInterface?.start()
            view.onStatePlaying()
        }
    }

    /**
     * 内部Video开始
     */
    private fun startNative() {
        if (view.mediaInterfaceClass != null) {
            // A paused video is restarted through the media interface; from any other state, such
            // as after stop, playback goes through startVideoAfterPreloading.
            if (view.state == Jzvd.STATE_PAUSE) {
                view.mediaInterface?.start()
                view.onStatePlaying()
            } else {
                view.startVideoAfterPreloading()
            }
        }
    }

    /**
     * 内部Video停止
     */
    private fun stopNative() {
        // Stops by calling the view's completion handler, and only once a media engine class is
        // set.
        if (view.mediaInterfaceClass != null) {
            view.onCompletion()
        }
    }

    override fun load(uriPath: String): V8Object {
        runOnMainThread {
            // The path goes through JZCache.getProxyUrl, and setUp receives the returned URL with
            // an empty title, normal screen mode and JZMediaExo as the engine.
            val proxyUrl = JZCache.getProxyUrl(view.context, uriPath)
            view.setUp(proxyUrl, "", Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
        }
        return mV8Object
    }

    override fun loadUri(uri: V8Object): V8Object {
        melodyRuntime.getModule<JsUriModule>(JsUriModule.KEY)
            .jsUriCache[uri.hashCode()]?.get()?.uri?.let {
                return load(it.toString())
            }
        throw IllegalArgumentException("无效的uri")
    }

    override fun pause(): V8Object {
        // Checked here as well as in pauseNative because the state may change before the posted
        // block runs.
        if (view.mediaInterfaceClass != null && isPlaying) {
            runOnMainThread {
                pauseNative()
            }
        }
        return mV8Object
    }

    override fun start(): V8Object {
        if (view.mediaInterfaceClass != null) {
            runOnMainThread {
                startNative()
            }
        }
        return mV8Object
    }

    override fun stop(): V8Object {
        if (view.mediaInterfaceClass != null) {
            runOnMainThread {
                stopNative()
            }
        }
        return mV8Object
    }

    /**
     * Both flags read view.state at call time, so they do not reflect a start or pause still
     * queued by runOnMainThread.
     */
    override val isPaused: Boolean
        get() = view.state == Jzvd.STATE_PAUSE

    override val isPlaying: Boolean
        get() = view.state == Jzvd.STATE_PLAYING

    /**
     * Jzvd.releaseAllVideos is a static call and is not limited to this widget's view.
     */
    override fun onDestroy() {
        //移除Video
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        //后台暂停
        pauseNative()
    }

    override fun onResume() {
        //恢复暂停
        resumeNative()
    }

    class Builder(melodyRuntime: MelodyRuntime) : JsWidget.Builder<JsVideo>(melodyRuntime),
        JsVideoBuilderAction {
        //JsVideo属性
        private var uri: Uri? = null

        override fun load(uriPath: String): V8Object {
            // Only stores the parsed Uri; nothing plays until initWidget passes it to
            // JsVideo.load.
            uri = Uri.parse(uriPath)
            return mV8Object
        }

        override fun loadUri(uri: V8Object): V8Object {
            melodyRuntime.getModule<JsUriModule>(JsUriModule.KEY)
                .jsUriCache[uri.hashCode()]?.get()?.uri?.let {
                    this.uri = it
                    return mV8Object
                }
            throw IllegalArgumentException("无效的uri")
        }

        override fun createWidget(): JsVideo {
            return melodyRuntime.getModule<JsWidgetModule>(JsWidgetModule.KEY)
                .createWidget(id, JsVideo::class.java)
        }

        override fun initWidget(widget: JsWidget<*>): JsVideo {
            //初始化JsWidget属性
            val jsVideo = super.initWidget(widget)
            //初始化JsVideo属性
            uri?.let {
                jsVideo.load(it.toString())
            }
            return jsVideo
        }
    }
}
