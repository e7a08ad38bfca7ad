/*
 * Wraps an Android FrameLayout as a script layout widget, taking all layout behaviour from
 * JsLayout unchanged.
 */
package com.dordevo.auto.runtime.module.ui.widget.layout.frame

import android.widget.FrameLayout
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.layout.base.JsLayout

class JsFrame(
    id: String,
    frameLayout: FrameLayout,
    melodyRuntime: MelodyRuntime
) : JsLayout<FrameLayout>(id, frameLayout, melodyRuntime) {


    class Builder(
        melodyRuntime: MelodyRuntime
    ) : JsLayout.Builder<JsFrame>(melodyRuntime) {

        /**
         * The builder does not construct the view itself; the widget module creates the JsFrame
         * keyed by the builder's id.
         */
        override fun createWidget(): JsFrame {
            return melodyRuntime.getModule(JsWidgetModule.KEY)
                .createWidget(id, JsFrame::class.java)
        }
    }
}
