/*
 * Wraps an Android RelativeLayout as a script layout widget and translates script layout options
 * into RelativeLayout rules. The Builder only obtains the JsRelative instance from the widget
 * module by id, and everything else is inherited from JsLayout. decodeLayoutParams starts from
 * base's width and height. It then adds a parent-relative rule for each boolean key that is true,
 * and a sibling-relative rule for each string key, mapping the named widget id to an Android view
 * id through the current runtime's widget module. Finally it copies base's margins.
 */
package com.dordevo.auto.runtime.module.ui.widget.layout.relative

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.layout.base.JsLayout
import com.eclipsesource.v8.V8Object

class JsRelative(
    id: String,
    relativeLayout: RelativeLayout,
    melodyRuntime: MelodyRuntime
) : JsLayout<RelativeLayout>(id, relativeLayout, melodyRuntime) {

    class Builder(melodyRuntime: MelodyRuntime) :
        JsLayout.Builder<JsRelative>(melodyRuntime) {

        override fun createWidget(): JsRelative {
            return melodyRuntime.getModule(JsWidgetModule.KEY)
                .createWidget(id, JsRelative::class.java)
        }
    }

    companion object {
        /**
         * A key missing from params adds no rule, and a boolean key that is present but false also
         * adds none. For example, {center_in_parent: true, below: "title"} yields CENTER_IN_PARENT
         * plus BELOW, anchored to the id generated for "title".
         */
        fun decodeLayoutParams(
            base: ViewGroup.MarginLayoutParams,
            params: V8Object
        ): RelativeLayout.LayoutParams {
            val layoutParams = RelativeLayout.LayoutParams(
                base.width,
                base.height
            )
            // Every boolean option follows the same pattern: check that the key is present, read
            // it, and add the verb only when it is true.
            if (params.contains("center_vertical")) {
                val center_vertical = params.getBoolean("center_vertical")
                if (center_vertical) {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }
            if (params.contains("center_horizontal")) {
                val center_horizontal = params.getBoolean("center_horizontal")
                if (center_horizontal) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }
            if (params.contains("center_in_parent")) {
                val center_in_parent = params.getBoolean("center_in_parent")
                if (center_in_parent) {
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
            if (params.contains("align_parent_top")) {
                val align_parent_top = params.getBoolean("align_parent_top")
                if (align_parent_top) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
            }
            if (params.contains("align_parent_bottom")) {
                val align_parent_bottom = params.getBoolean("align_parent_bottom")
                if (align_parent_bottom) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            }
            if (params.contains("align_parent_start")) {
                val align_parent_start = params.getBoolean("align_parent_start")
                if (align_parent_start) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                }
            }
            if (params.contains("align_parent_end")) {
                val align_parent_end = params.getBoolean("align_parent_end")
                if (align_parent_end) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                }
            }

            // The widget module is taken from runtimeManager.currentRuntime rather than from a
            // passed-in runtime, so anchor ids are resolved against whichever runtime is current
            // when this runs.
            val runtime = runtimeManager.currentRuntime
            val widgetModule = runtime.getModule(JsWidgetModule.KEY)
            if (params.contains("align_top")) {
                val align_top = params.getString("align_top")
                align_top?.let {
                    // The rule's anchor is the int returned by generateWidgetId for the script id
                    // string; a null string skips the rule.
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, widgetModule.generateWidgetId(align_top))
                }
            }
            if (params.contains("align_bottom")) {
                val align_bottom = params.getString("align_bottom")
                align_bottom?.let {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, widgetModule.generateWidgetId(align_bottom))
                }
            }
            if (params.contains("align_start")) {
                val align_start = params.getString("align_start")
                align_start?.let {
                    layoutParams.addRule(RelativeLayout.ALIGN_START, widgetModule.generateWidgetId(align_start))
                }
            }
            if (params.contains("align_end")) {
                val align_end = params.getString("align_end")
                align_end?.let {
                    layoutParams.addRule(RelativeLayout.ALIGN_END, widgetModule.generateWidgetId(align_end))
                }
            }
            // above, below, start_of and end_of place this view beside the anchor view, whereas
            // the align_* rules above line up its edges with the anchor.
            if (params.contains("above")) {
                val above = params.getString("above")
                above?.let {
                    layoutParams.addRule(RelativeLayout.ABOVE, widgetModule.generateWidgetId(above))
                }
            }
            if (params.contains("below")) {
                val below = params.getString("below")
                below?.let {
                    layoutParams.addRule(RelativeLayout.BELOW, widgetModule.generateWidgetId(below))
                }
            }
            if (params.contains("start_of")) {
                val start_of = params.getString("start_of")
                start_of?.let {
                    layoutParams.addRule(RelativeLayout.START_OF, widgetModule.generateWidgetId(start_of))
                }
            }
            if (params.contains("end_of")) {
                val end_of = params.getString("end_of")
                end_of?.let {
                    layoutParams.addRule(RelativeLayout.END_OF, widgetModule.generateWidgetId(end_of))
                }
            }
            // Margins are set last because the RelativeLayout.LayoutParams constructor used here
            // takes only width and height.
            layoutParams.setMargins(
                base.leftMargin,
                base.topMargin,
                base.rightMargin,
                base.bottomMargin
            )
            return layoutParams
        }
    }
}
