/*
 * Base class for script-facing layout widgets that wrap an Android ViewGroup. A nested Builder
 * records a gravity and a list of child builders. Each child builder is found by the id its script
 * object returns from builderId. On build, the container is created first, then each child is
 * built and attached in the order it was added. A built layout adds, finds and removes children
 * through ids generated by the widget module, runs view changes inside runOnMainThread, and
 * returns its own script object so calls can chain.
 */
package com.dordevo.auto.runtime.module.ui.widget.layout.base

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.layout.base.inter.JsLayoutAction
import com.dordevo.auto.runtime.module.ui.widget.layout.base.inter.JsLayoutBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.layout.base.inter.JsLayoutProperty
import com.dordevo.auto.runtime.module.ui.widget.widget.base.GravityWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsGravity
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.util.scriptNotNull
import com.eclipsesource.v8.V8Object

abstract class JsLayout<V : ViewGroup>(
    id: String, viewGroup: V, melodyRuntime: MelodyRuntime
) : JsWidget<V>(id, viewGroup, melodyRuntime), JsLayoutProperty, JsLayoutAction {

    abstract class Builder<L : JsLayout<*>>(melodyRuntime: MelodyRuntime) :
        JsWidget.Builder<L>(melodyRuntime), JsLayoutBuilderAction {

        private val gravity = GravityWP()
        private val childList = ArrayList<JsWidget.Builder<out JsWidget<*>>>()

        /**
         * The child builder is looked up at this call, so an unknown id is reported through
         * scriptNotNull here rather than at build time. The args array is released in finally even
         * if the script call throws.
         */
        override fun addWidget(builder: V8Object): V8Object {
            val args = runtime.arrayOf()
            val id = try {
                builder.executeStringFunction("builderId", args)
            } finally {
                args.release()
            }
            childList.add(
                melodyRuntime.getModule(JsWidgetModule.KEY).getCreatedBuilder(id).scriptNotNull { "方法->${jsObjectName}.addWidget(builder)执行异常，找不到ID为:${id}的builder" }
            )
            return mV8Object
        }

        /**
         * The parsed gravity is only stored here and is applied later in initWidget, once the
         * layout view exists.
         */
        override fun setGravity(gravity: String): V8Object {
            this.gravity.set(gravity) { "方法->${jsObjectName}.setGravity(gravity)执行异常，gravity解析失败，请检查入参" }
            return mV8Object
        }

        /**
         * super.build() must run first so the children have a container to join. Children are
         * attached in the same order as their addWidget calls.
         */
        override fun build(): L {
            val container = super.build()
            childList.forEach {
                container.addWidgetNative(it.build())
            }
            return container
        }

        /**
         * Gravity is applied only when setGravity stored a value; otherwise the view keeps its
         * default gravity.
         */
        override fun initWidget(widget: JsWidget<*>): L {
            val container = super.initWidget(widget) as JsLayout<*>
            gravity.value?.let {
                container.setGravityNative(it)
            }
            return container as L
        }

    }

    /**
     * Only LinearLayout and RelativeLayout take the value; any other ViewGroup is left unchanged.
     */
    private fun setGravityNative(gravity: Int) {
        when (view) {
            is LinearLayout -> {
                //LinearLayout可以对孩子  设置方向
                (view as LinearLayout).gravity = gravity
            }
            is RelativeLayout -> {
                (view as RelativeLayout).gravity = gravity
            }
        }
    }

    /**
     * Android allows a view only one parent, so a child whose view is already attached is rejected
     * with a script error instead of being added.
     */
    fun addWidgetNative(child: JsWidget<*>) {
        if (child.provideNativeView.parent != null) {
            throw ScriptException("控件->${child.jsObjectName}(id:${child.id()})已经被添加进父布局了，不能重复添加")
        }
        view.addView(child.provideNativeView)
    }

    /**
     * Unlike the builder's addWidget, an unknown id is silently ignored here because builderRef is
     * null. When the builder exists, the child is built and attached inside runOnMainThread.
     */
    override fun addWidget(builder: V8Object): V8Object {
        val args = runtime.arrayOf()
        val id = try {
            builder.executeStringFunction("builderId", args)
        } finally {
            args.release()
        }
        val builderRef = melodyRuntime.getModule(JsWidgetModule.KEY).getCreatedBuilder(id)
        builderRef?.runOnMainThread {
            addWidgetNative(builderRef.build())
        }
        return mV8Object
    }

    /**
     * The script id is mapped to an Android view id by the widget module. The found view's tag is
     * read as its JsWidget, and a missing view gives null.
     */
    override fun find(id: String): V8Object? {
        val generateWidgetId = melodyRuntime.getModule(JsWidgetModule.KEY).generateWidgetId(id)
        return (view.findViewById<View?>(generateWidgetId)?.tag as JsWidget<*>?)?.mV8Object
    }

    override fun removeAllWidgets(): V8Object {
        runOnMainThread {
            view.removeAllViews()
        }
        return mV8Object
    }

    /**
     * An id with no matching view leaves the layout unchanged.
     */
    override fun removeWidget(id: String): V8Object {
        runOnMainThread {
            val generateWidgetId = melodyRuntime.getModule(JsWidgetModule.KEY).generateWidgetId(id)
            view.findViewById<View?>(generateWidgetId)?.also {
                view.removeView(it)
            }
        }
        return mV8Object
    }

    override fun setGravity(gravity: String): V8Object {
        val android_gravity =
            JsGravity.getAndroidGravity(gravity).scriptNotNull { "方法->${jsObjectName}.setGravity(gravity)执行异常，gravity解析失败，请检查入参" }

        runOnMainThread {
            setGravityNative(android_gravity)
        }
        return mV8Object
    }

    /**
     * Counts direct children only, and reads the count without going through runOnMainThread.
     */
    override fun childCount(): Int {
        return view.childCount
    }
}
