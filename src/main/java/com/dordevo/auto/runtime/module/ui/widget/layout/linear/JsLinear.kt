/*
 * Wraps an Android LinearLayout as a script layout widget that stacks children either horizontally
 * or vertically. The Builder stores an optional orientation in a BooleanWP before the widget
 * exists, then applies it in initWidget once the base builder's setup has run. On a live widget,
 * the setter wraps the view change in runOnMainThread and returns the script object so calls can
 * be chained. The companion turns generic margin layout params plus a script options object into
 * LinearLayout.LayoutParams.
 */
package com.dordevo.auto.runtime.module.ui.widget.layout.linear

import android.view.ViewGroup
import android.widget.LinearLayout
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.layout.base.JsLayout
import com.dordevo.auto.runtime.module.ui.widget.layout.linear.inter.JsLinearAction
import com.dordevo.auto.runtime.module.ui.widget.layout.linear.inter.JsLinearBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.layout.linear.inter.JsLinearProperty
import com.dordevo.auto.runtime.module.ui.widget.widget.base.BooleanWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsGravity
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.eclipsesource.v8.V8Object

class JsLinear
internal constructor(
    id: String,
    linearLayout: LinearLayout,
    melodyRuntime: MelodyRuntime
) : JsLayout<LinearLayout>(id, linearLayout, melodyRuntime),
    JsLinearProperty,
    JsLinearAction {

    // Only the view mutation goes inside runOnMainThread; the return value is always mV8Object,
    // whether or not the change has been applied yet.
    override fun setIsHorizontal(value: Boolean): V8Object {
        runOnMainThread {
            setIsHorizontalNative(value)
        }
        return mV8Object
    }

    // true maps to HORIZONTAL and false to VERTICAL; initWidget calls this directly without
    // runOnMainThread.
    private fun setIsHorizontalNative(value: Boolean) {
        view.orientation = if (value) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }
    }

    override fun isHorizontal(): Boolean {
        return view.orientation == LinearLayout.HORIZONTAL
    }

    class Builder(melodyRuntime: MelodyRuntime) :
        JsLayout.Builder<JsLinear>(melodyRuntime),
        JsLinearBuilderAction {

        /**
         * Holds an orientation only if the script set one; if it stays unset, initWidget leaves
         * the layout's existing orientation alone.
         */
        private val isHorizontal = BooleanWP()

        override fun setIsHorizontal(value: Boolean): V8Object {
            isHorizontal.set(value)
            return mV8Object
        }

        override fun createWidget(): JsLinear {
            return melodyRuntime.getModule(JsWidgetModule.KEY)
                .createWidget(id, JsLinear::class.java)
        }

        override fun initWidget(widget: JsWidget<*>): JsLinear {
            val linear = super.initWidget(widget)
            // Runs after super.initWidget so the base setup happens first; a null value skips the
            // call entirely.
            isHorizontal.value?.let { boolean -> linear.setIsHorizontalNative(boolean) }
            return linear
        }
    }

    companion object {

        fun decodeLayoutParams(
            base: ViewGroup.MarginLayoutParams,
            params: V8Object
        ): LinearLayout.LayoutParams {
            // A missing weight key yields null here, so the weight falls back to 0.0; for example
            // {weight: 2} gives 2.0f and {} gives 0.0f.
            val obj = if (params.contains("weight")) {
                params
            } else {
                null
            }
            val weight = obj?.getDouble("weight") ?: 0.0
            val layoutParams = LinearLayout.LayoutParams(
                base.width,
                base.height,
                weight.toFloat()
            )
            // If getAndroidGravity returns null for the string, the params keep their default
            // gravity.
            if (params.contains("layout_gravity")) {
                JsGravity.getAndroidGravity(params.getString("layout_gravity"))?.let { gravity ->
                    layoutParams.gravity = gravity.toInt()
                }
            }
            // The constructor above copies only width and height from base, so the margins have to
            // be copied separately.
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
