/*
 * Wraps an Android View so scripts running in V8 can read and change it, and supplies a Builder
 * that records settings before any view exists. The Builder stores script calls in fields. build()
 * then runs createWidget() and initWidget() on the main thread, and initWidget copies every
 * recorded value onto the new view. Any Builder field whose type is an AbstractWP subclass is
 * found by reflection, so style() exposes it and setStyle() can write it. On a live widget,
 * setters decode input on the calling thread, post view changes through runOnMainThread and return
 * mV8Object for chaining. Click callbacks are kept as V8 twins, released when replaced and run
 * through melodyRuntime.async.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.expandToMap

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.exception.ScriptCastException
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.common.color.JsColorUtil
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.layout.base.JsLayout
import com.dordevo.auto.runtime.module.ui.widget.layout.frame.JsFrame
import com.dordevo.auto.runtime.module.ui.widget.layout.linear.JsLinear
import com.dordevo.auto.runtime.module.ui.widget.layout.relative.JsRelative
import com.dordevo.auto.runtime.module.ui.widget.widget.base.inter.JsWidgetAction
import com.dordevo.auto.runtime.module.ui.widget.widget.base.inter.JsWidgetBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.base.inter.JsWidgetBuilderProperty
import com.dordevo.auto.runtime.module.ui.widget.widget.base.inter.JsWidgetProperty
import com.dordevo.auto.runtime.module.ui.widget.widget.button.JsButton
import com.dordevo.auto.runtime.module.ui.widget.widget.checkbox.JsCheckBox
import com.dordevo.auto.runtime.module.ui.widget.widget.image.JsImage
import com.dordevo.auto.runtime.module.ui.widget.widget.input.JsInput
import com.dordevo.auto.runtime.module.ui.widget.widget.list.JsList
import com.dordevo.auto.runtime.module.ui.widget.widget.previewer.JsPreviewer
import com.dordevo.auto.runtime.module.ui.widget.widget.spinner.JsSpinner
import com.dordevo.auto.runtime.module.ui.widget.widget.text.JsText
import com.dordevo.auto.runtime.module.ui.widget.widget.video.JsVideo
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.jsClass
import com.dordevo.auto.util.removeFromParent
import com.dordevo.auto.util.scriptNotNull
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType
import java.util.UUID
import mh.awesome.util.ReflectUtils

/**
 * T is the concrete view type held in view. The script-facing string id is kept apart from the
 * view's numeric id.
 */
abstract class JsWidget<T : View>(
    id: String,
    val view: T,
    melodyRuntime: MelodyRuntime,
) : JsObject(melodyRuntime), JsWidgetProperty, JsWidgetAction {

    /**
     * T is the concrete widget type that build() returns. Every setter only records state here,
     * and nothing reaches a view until initWidget().
     */
    abstract class Builder<T : JsWidget<*>>(melodyRuntime: MelodyRuntime) : JsObject(melodyRuntime), JsWidgetBuilderProperty, JsWidgetBuilderAction {

        /**
         * Fixed for the life of this builder, unlike id, which setId can replace.
         */
        private val builderId: String = UUID.randomUUID().toString()
        /**
         * Starts as a random UUID, so a widget built without setId still has a unique id.
         */
        var id: String = UUID.randomUUID().toString()

        //原生构件属性
        private var padding: Rect? = null
        /**
         * Starts at WRAP_CONTENT for both sides. setMargin, setSize, setWidth and setHeight change
         * this object in place, while the Linear/Relative decoders take it as a base and return a
         * replacement. initWidget assigns this exact instance to the view.
         */
        private var layoutParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * Offsets stay unset unless a script sets them, and initWidget applies only the axes that
         * hold a value.
         */
        private val offsetX = DoubleWP()
        private val offsetY = DoubleWP()

        //构件内置属性
        val styleMap = mutableMapOf<String, Any>()
        /**
         * The names of these wrapper fields are the keys that style() and setStyle() use, so
         * renaming a field changes the key a script must pass. A wrapper with no value leaves the
         * view's own default in place.
         */
        private val visible = BooleanWP()
        private val enable = BooleanWP()
        private val clickable = BooleanWP()
        private val backgroundColor = ColorWP()

        //----------------------Script Api Object----------------------
        override fun builderId(): String = builderId

        override fun id(): String = id

        override fun setId(id: String): V8Object {
            this.id = id
            return mV8Object
        }

        @Throws(IllegalAccessException::class)
        override fun style(): V8Object {
            // Collects wrapper fields from the runtime class up through its superclasses, sorts
            // them by name and writes each field's elseInput under its name, typed by its runtime
            // class.
            return V8Object(runtime).apply {
                var clz: Class<*>? = this@Builder::class.java
                val fields = mutableListOf<Field>()
                // isAssignableFrom(Any) holds only for Object itself, so the walk stops before
                // Object and skips its fields.
                while (clz != null && clz.isAssignableFrom(Any::class.java).not()) {
                    try {
                        val tFields = clz.declaredFields.filter { it -> AbstractWP::class.java.isAssignableFrom(it.type) }
                        tFields.forEach { it.isAccessible = true }
                        fields.addAll(tFields)
                    } catch (e: ReflectiveOperationException) {
                    }
                    clz = clz.superclass
                }
                // Sorting by field name gives the returned object a stable key order, whatever
                // order reflection lists fields in.
                fields.sortedBy { it.name }.map { it -> it.name to (it.get(this@Builder) as AbstractWP<*, *>) }.forEach {
                    // Int is checked after Double, but each branch tests the boxed runtime type,
                    // so the order does not matter. A null or unlisted type becomes a JS null
                    // under that key.
                    when (it.second.elseInput) {
                        is Boolean -> {
                            add(it.first, it.second.elseInput as Boolean)
                        }

                        is Double -> {
                            add(it.first, it.second.elseInput as Double)
                        }

                        is Int -> {
                            add(it.first, it.second.elseInput as Int)
                        }

                        is String -> {
                            add(it.first, it.second.elseInput as String)
                        }

                        is V8Value -> {
                            add(it.first, it.second.elseInput as V8Value)
                        }

                        else -> {
                            addNull(it.first)
                        }
                    }
                }
            }
        }

        /**
         * Each key is handled on its own. A null value is skipped, and any error is logged and
         * dropped, so a bad key neither stops the remaining keys nor throws into the script.
         */
        override fun setStyle(style: V8Object): V8Object {
            style.expandToMap().forEach {
                val value = it.value
                try {
                    if (value == null) {
                        return@forEach
                    }
                    // Only fields of wrapper type count. A key that names any other field is
                    // treated as not found.
                    val field = ReflectUtils.findField(this@Builder::class.java, it.key)?.takeIf { it -> AbstractWP::class.java.isAssignableFrom(it.type) }
                    if (field != null) {
                        // Takes the first type argument of the wrapper class's generic superclass
                        // as the accepted input type. If that superclass is not parameterized,
                        // this is null and every value for the key is rejected.
                        val fieldInputType = ((field.type.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.first() as? Class<*>)
                        // The check is exact on class. For example, an Integer passed to a field
                        // whose input type is Double fails here instead of being converted.
                        if (fieldInputType?.isAssignableFrom(value::class.java) == true) {
                            (field.get(this@Builder) as AbstractWP<Any, *>).setElse(value)
                        } else {
                            throw ScriptException("属性入参:${it.key}类型:${value::class.java},不匹配于:${fieldInputType}")
                        }
                    } else {
                        throw ScriptException("找不到匹配的属性入参:${it.key}")
                    }
                } catch (e: Exception) {
                    LsLog.w("构造器:${this@Builder::class.java.name}设置属性字段:${it.key}异常->${e.message}")
                }
            }
            return mV8Object
        }

        override fun setIsEnable(enable: Boolean): V8Object {
            this.enable.set(enable)
            return mV8Object
        }

        override fun setIsVisible(isVisible: Boolean): V8Object {
            this.visible.set(isVisible)
            return mV8Object
        }

        override fun setIsClickable(clickable: Boolean): V8Object {
            this.clickable.set(clickable)
            return mV8Object
        }

        override fun setBackgroundColor(colorHexString: String): V8Object {
            backgroundColor.set(colorHexString) { "方法->${jsObjectName}.setBackgroundColor(colorHexString)执行异常，colorHexString解析异常，请检查入参" }
            return mV8Object
        }

        /**
         * Rect only holds the four values. Padding is applied in initWidget only if this was set.
         */
        override fun setPadding(left: Int, top: Int, right: Int, bottom: Int): V8Object {
            padding = Rect(left, top, right, bottom)
            return mV8Object
        }

        /**
         * setMargins changes the shared params in place, so margins survive a later setSize on the
         * same object.
         */
        override fun setMargin(left: Int, top: Int, right: Int, bottom: Int): V8Object {
            layoutParams.setMargins(left, top, right, bottom)
            return mV8Object
        }

        override fun setSize(width: Int, height: Int): V8Object {
            layoutParams.width = width
            layoutParams.height = height
            return mV8Object
        }

        override fun setWidth(width: Int): V8Object {
            layoutParams.width = width
            return mV8Object
        }

        override fun setHeight(height: Int): V8Object {
            layoutParams.height = height
            return mV8Object
        }

        override fun setOffset(x: Double, y: Double): V8Object {
            offsetX.set(x)
            offsetY.set(y)
            return mV8Object
        }

        override fun setOffsetX(x: Double): V8Object {
            offsetX.set(x)
            return mV8Object
        }

        override fun setOffsetY(y: Double): V8Object {
            offsetY.set(y)
            return mV8Object
        }

        /**
         * The decoder gets the current params as its base, so margins and sizes set before this
         * call can carry over.
         */
        override fun setLinearLayoutParams(params: V8Object): V8Object {
            layoutParams = JsLinear.decodeLayoutParams(layoutParams, params)
            return mV8Object
        }

        override fun setRelativeLayoutParams(params: V8Object): V8Object {
            layoutParams = JsRelative.decodeLayoutParams(layoutParams, params)
            return mV8Object
        }

        //----------------------Native Api Function----------------------
        open fun build(): T {
            // Both createWidget and the view changes in initWidget must run on the main thread, so
            // the guard comes before either.
            mustRunInMainThread("JsWidget.Builder.build()")
            return createWidget().let(::initWidget)
        }

        /**
         * Layout params are assigned first. Then padding, offsets, enabled, clickable, visibility
         * and background are applied, each only when set.
         */
        open fun initWidget(widget: JsWidget<*>): T {
            mustRunInMainThread("JsWidget.Builder.initWidget(widget)")
            widget.view.layoutParams = layoutParams
            padding?.let { widget.view.setPadding(it.left, it.top, it.right, it.bottom) }
            // Each axis is applied separately so that an unset axis stays as it is.
            offsetX.value?.let { widget.setOffsetNative(it, null) }
            offsetY.value?.let { widget.setOffsetNative(null, it) }
            enable.value?.let(widget::setIsEnableNative)
            clickable.value?.let(widget::setIsClickableNative)
            visible.value?.let(widget::setIsVisibleNative)
            backgroundColor.value?.let(widget::setBackgroundNative)
            // Unchecked cast. build() passes the result of createWidget(), which is already T.
            return widget as T
        }

        abstract fun createWidget(): T
    }

    /**
     * Mirrors the clickable state the script last set, default true. The listener setters use it
     * because attaching an Android listener turns clickability back on.
     */
    private var isWidgetClickable = true

    /**
     * Twins owned by this widget. Each is released when a new listener replaces it, so at most one
     * of each kind is held.
     */
    private var clickCallbackTwin: V8Function? = null

    private var longClickCallbackTwin: V8Function? = null

    // 构件ID
    private var id: String = id

    //    ──────────────────────────  API接口  ──────────────────────────
    open fun onCreate() {}
    override fun alpha(): Double = view.alpha.toDouble()
    open fun onDestroy() {}
    override fun asButton(): V8Object = asWidget(JsButton::class.java)
    override fun asCheckBox(): V8Object = asWidget(JsCheckBox::class.java)
    override fun asFrame(): V8Object = asWidget(JsFrame::class.java)
    override fun asImage(): V8Object = asWidget(JsImage::class.java)
    override fun asInput(): V8Object = asWidget(JsInput::class.java)
    override fun asLayout(): V8Object = asWidget(JsLayout::class.java)
    override fun asLinear(): V8Object = asWidget(JsLinear::class.java)
    override fun asList(): V8Object = asWidget(JsList::class.java)
    override fun asPreviewer(): V8Object = asWidget(JsPreviewer::class.java)
    override fun asRelative(): V8Object = asWidget(JsRelative::class.java)
    override fun asSpinner(): V8Object = asWidget(JsSpinner::class.java)
    override fun asText(): V8Object = asWidget(JsText::class.java)
    override fun asVideo(): V8Object = asWidget(JsVideo::class.java)
    open fun onPause() {}
    open fun onResume() {}
    override fun click() {
        // performClick runs any click listener, and that listener then queues the script callback
        // asynchronously.
        runOnMainThread { view.performClick() }
    }
    override fun clickable(): Boolean = isWidgetClickable
    override fun height(): Int = view.height
    override fun id(): String = id
    override fun isEnable(): Boolean = view.isEnabled
    /**
     * Both INVISIBLE and GONE count as not visible.
     */
    override fun isVisible(): Boolean = view.visibility == View.VISIBLE
    override fun longClick() {
        runOnMainThread { view.performLongClick() }
    }
    /**
     * Order is left, top, right, bottom, the same order setPadding takes.
     */
    override fun padding(): V8Array = runtime.arrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    override fun paddingLeft(): Int = view.paddingLeft
    override fun paddingTop(): Int = view.paddingTop
    override fun paddingRight(): Int = view.paddingRight
    override fun paddingBottom(): Int = view.paddingBottom
    override fun removeFromParent() {
        runOnMainThread { view.removeFromParent() }
    }

    override fun setBackgroundColor(colorHexString: String): V8Object {
        // 颜色在调用线程解析，解析失败时直接向脚本抛出异常
        val color = JsColorUtil.parse(colorHexString).scriptNotNull { "方法->${jsObjectName}.setBackgroundColor(colorHexString)执行异常，colorHexString解析异常，请检查入参" }.toInt()
        runOnMainThread { setBackgroundNative(color) }
        return mV8Object
    }

    /**
     * Reassigning the changed params to view.layoutParams makes the view request a new layout.
     * Changing the fields alone would not.
     */
    override fun setHeight(height: Int): V8Object = mV8Object.apply { runOnMainThread { view.layoutParams = view.layoutParams.apply { this.height = height } } }

    override fun setId(id: String): V8Object {
        this.id = id
        // The widget module turns the string id into the integer the Android view stores.
        view.id = melodyRuntime.getModule(JsWidgetModule.KEY).generateWidgetId(id)
        return mV8Object
    }

    override fun setIsClickable(clickable: Boolean): V8Object = mV8Object.apply { runOnMainThread { setIsClickableNative(clickable) } }
    override fun setIsEnable(enable: Boolean): V8Object = mV8Object.apply { runOnMainThread { setIsEnableNative(enable) } }
    override fun setIsVisible(isVisible: Boolean): V8Object = mV8Object.apply { runOnMainThread { setIsVisibleNative(isVisible) } }

    override fun setLinearLayoutParams(params: V8Object): V8Object {
        // Decodes from the view's current params, so the view must already carry
        // MarginLayoutParams.
        val layoutParam = JsLinear.decodeLayoutParams(view.layoutParams as ViewGroup.MarginLayoutParams, params)
        runOnMainThread { view.layoutParams = layoutParam }
        return mV8Object
    }

    /**
     * Changes the existing margin params and assigns them back so the new margins trigger a
     * layout.
     */
    override fun setMargin(left: Int, top: Int, right: Int, bottom: Int): V8Object = mV8Object.apply { runOnMainThread { (view.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(left, top, right, bottom) }.apply { view.layoutParams = this } } }

    override fun setOffset(x: Double, y: Double): V8Object {
        runOnMainThread {
            setOffsetNative(x, y)
        }
        return mV8Object
    }

    override fun setOffsetX(x: Double): V8Object {
        runOnMainThread {
            setOffsetNative(x, null)
        }
        return mV8Object
    }

    override fun setOffsetY(y: Double): V8Object {
        runOnMainThread {
            setOffsetNative(null, y)
        }
        return mV8Object
    }

    override fun setOnClickListener(callback: V8Function?): V8Object {
        // twin() gives a handle that outlives this call's argument. The old twin is released
        // before it is replaced, and a null callback removes the listener.
        val callbackTwin = callback?.twin()
        clickCallbackTwin?.release()
        clickCallbackTwin = callbackTwin
        runOnMainThread {
            view.setOnClickListener(callbackTwin?.let { cb ->
                View.OnClickListener {
                    // Runs the callback off the click with this widget's V8 object as its only
                    // argument. The isReleased check covers a twin released after replacement
                    // while a call was still queued.
                    melodyRuntime.async { if (!cb.isReleased) cb.call(null, runtime.arrayOf(mV8Object)) }
                }
            })
            // 设置监听会使构件变为可点击，这里恢复脚本设置的状态
            view.isClickable = isWidgetClickable
        }
        return mV8Object
    }

    override fun setOnLongClickListener(callback: V8Function?): V8Object {
        val callbackTwin = callback?.twin()
        longClickCallbackTwin?.release()
        longClickCallbackTwin = callbackTwin
        runOnMainThread {
            view.setOnLongClickListener(callbackTwin?.let { cb ->
                View.OnLongClickListener {
                    melodyRuntime.async { if (!cb.isReleased) cb.call(null, runtime.arrayOf(mV8Object)) }
                    // Returning true marks the long press as consumed, so Android does not also
                    // fire a normal click when the finger lifts.
                    true
                }
            })
            // 设置监听会使构件变为可长按，这里恢复脚本设置的状态
            view.isLongClickable = isWidgetClickable
        }
        return mV8Object
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int): V8Object {
        runOnMainThread {
            view.setPadding(left, top, right, bottom)
        }
        return mV8Object
    }

    override fun setRelativeLayoutParams(params: V8Object): V8Object {
        val layoutParam = JsRelative.decodeLayoutParams(view.layoutParams as ViewGroup.MarginLayoutParams, params)
        runOnMainThread { view.layoutParams = layoutParam }
        return mV8Object
    }

    override fun setSize(width: Int, height: Int): V8Object = mV8Object.apply { runOnMainThread { view.layoutParams = view.layoutParams.apply { this.width = width; this.height = height } } }
    /**
     * Does nothing on a built widget apart from returning the object for chaining. Style applies
     * only through the Builder.
     */
    override fun setStyle(style: V8Object): V8Object = mV8Object
    override fun setWidth(width: Int): V8Object = mV8Object.apply { runOnMainThread { view.layoutParams = view.layoutParams.apply { this.width = width } } }
    override fun width(): Int = view.width
    override fun x(): Double = view.x.toDouble()
    override fun y(): Double = view.y.toDouble()

    /**
     * Gives the same instance as view, typed as a plain View.
     */
    val provideNativeView: View get() = view

    override fun hasParent(): Boolean = view.parent != null

    /**
     * Returns the same V8 object when this widget's class is target or a subclass of it. Otherwise
     * it throws, for example when asLayout is called on a widget whose class does not extend
     * JsLayout. The message uses each class's jsClass name, or a generic text when the widget has
     * none.
     */
    private fun <T : JsWidget<*>> asWidget(target: Class<T>): V8Object {
        return if (target.isAssignableFrom(this::class.java)) {
            mV8Object
        } else {
            throw ScriptCastException(this::class.java.jsClass()?.let { it.name + "不能被转换为${target.jsClass()?.name}" } ?: "转换异常")
        }
    }

    /**
     * One flag drives both click and long-click, and it is stored so the listener setters can
     * restore it.
     */
    private fun setIsClickableNative(isClickable: Boolean) {
        isWidgetClickable = isClickable
        view.isClickable = isClickable
        view.isLongClickable = isClickable
    }

    private fun setBackgroundNative(@ColorInt colorInt: Int) {
        this.view.setBackgroundColor(colorInt)
    }

    private fun setIsEnableNative(isEnable: Boolean) {
        this.view.isEnabled = isEnable
    }

    private fun setIsVisibleNative(isVisible: Boolean) {
        // False maps to GONE rather than INVISIBLE, so a hidden widget also gives up its layout
        // space.
        this.view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A null axis is left alone, which lets setOffsetX and setOffsetY change one coordinate
     * without resetting the other.
     */
    private fun setOffsetNative(x: Double?, y: Double?) {
        if (x != null) {
            view.x = x.toFloat()
        }
        if (y != null) {
            view.y = y.toFloat()
        }
    }

}
