/*
 * Wraps an Android Button as a script-facing widget by extending the text widget with the button
 * property and action interfaces. Its nested Builder obtains the widget from the runtime's widget
 * module by the builder's id.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.button

import android.widget.Button
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.button.inter.JsButtonAction
import com.dordevo.auto.runtime.module.ui.widget.widget.button.inter.JsButtonBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.button.inter.JsButtonProperty
import com.dordevo.auto.runtime.module.ui.widget.widget.text.JsText

@Suppress("UNCHECKED_CAST")
open class JsButton<T : Button>(id: String, button: T, melodyRuntime: MelodyRuntime) :
    JsText<T>(id, button, melodyRuntime), JsButtonProperty, JsButtonAction {

    open class Builder<T : JsButton<*>>(melodyRuntime: MelodyRuntime) :
        JsText.Builder<T>(melodyRuntime), JsButtonBuilderAction {

        /**
         * Asks the widget module for a JsButton with this id and casts it to T unchecked, so a
         * builder for a subclass must override this to get its own type, as the checkbox builder
         * does.
         */
        override fun createWidget(): T = melodyRuntime.getModule(JsWidgetModule.KEY)
            .createWidget(id, JsButton::class.java) as T
    }

}
