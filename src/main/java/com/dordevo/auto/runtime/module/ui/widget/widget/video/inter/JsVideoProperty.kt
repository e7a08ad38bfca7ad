/*
 * Declares two read-only flags for scripts: playing state and paused state.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.video.inter

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface JsVideoProperty {
    val isPlaying: Boolean

    val isPaused: Boolean
}
