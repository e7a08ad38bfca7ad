/*
 * Exposes a TextView to scripts through chainable setters and a text reader, and offers a Builder
 * for configuring one before creation. Live setters resolve gravity and colour strings on the
 * calling thread, then pass the view change to runOnMainThread. The Builder stores each value in a
 * typed holder. Its initWidget runs the base initialisation first, then applies every non-null
 * holder through the same private native setters, in a fixed order.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.text

import android.text.TextUtils
import android.widget.TextView
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.ui.common.color.JsColorUtil
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.BooleanWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.ColorWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.GravityWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.IntWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsGravity
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.base.NumberWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.StringWP
import com.dordevo.auto.runtime.module.ui.widget.widget.text.inter.JsTextAction
import com.dordevo.auto.runtime.module.ui.widget.widget.text.inter.JsTextBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.text.inter.JsTextProperty
import com.dordevo.auto.util.scriptNotNull
import com.eclipsesource.v8.V8Object

/**
 * Wraps a TextView. Setters apply view changes through runOnMainThread and return mV8Object;
 * text() reads the view directly.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class JsText<T : TextView> constructor(id: String, textView: T, melodyRuntime: MelodyRuntime) :
    JsWidget<T>(id, textView, melodyRuntime), JsTextProperty, JsTextAction {

    /**
     * Native setters write to the view directly. Public setters wrap them in runOnMainThread,
     * while Builder.initWidget calls them without it.
     */
    private fun setGravityNative(gravity: Int) {
        view.gravity = gravity
    }

    private fun setHintNative(text: String) {
        view.hint = text
    }

    private fun setMaxLinesNative(lines: Int) {
        view.maxLines = lines
    }

    /**
     * True gives maxLines 1 and false gives Int.MAX_VALUE, so this only changes the line count.
     * Whichever of setMaxLines and setSingleLine runs last wins.
     */
    private fun setSingleLineNative(singleLine: Boolean) {
        setMaxLinesNative(if (singleLine) 1 else Int.MAX_VALUE)
    }

    private fun setTextNative(text: String) {
        view.text = text
    }

    private fun setTextColorNative(colorValue: Int) {
        view.setTextColor(colorValue)
    }

    /**
     * Assigning textSize uses scaled-pixel units, so a script value of 14 becomes 14sp; fractional
     * numbers keep their fraction through toFloat.
     */
    private fun setTextSizeNative(size: Number) {
        view.textSize = size.toFloat()
    }

    /**
     * Matching is exact and case-sensitive, so "End" or "marquee" throws. From setEllipsize this
     * check runs only inside the runOnMainThread block, not before it as in setGravity.
     */
    private fun setEllipsizeNative(ellipsize: String) {
        when (ellipsize) {
            "middle" -> view.ellipsize = TextUtils.TruncateAt.MIDDLE
            "end" -> view.ellipsize = TextUtils.TruncateAt.END
            "start" -> view.ellipsize = TextUtils.TruncateAt.START
            else -> throw IllegalArgumentException("方法->${jsObjectName}.setEllipsize(type)执行异常，不支持的type:$ellipsize")
        }
    }

    override fun setEllipsize(type: String): V8Object {
        runOnMainThread { setEllipsizeNative(type) }
        return mV8Object
    }

    override fun setGravity(gravity: String): V8Object {
        // The gravity string is resolved before posting. A string that JsGravity cannot map yields
        // null, which goes to scriptNotNull with this message on the calling thread.
        val g =
            JsGravity.getAndroidGravity(gravity).scriptNotNull { "方法->${jsObjectName}.setGravity(gravity)执行异常，gravity解析失败，请检查入参" }
        runOnMainThread { setGravityNative(g) }
        return mV8Object
    }

    override fun setHint(text: String?): V8Object {
        // A null hint becomes an empty string.
        runOnMainThread { view.hint = text ?: "" }
        return mV8Object
    }

    override fun setMaxLines(lines: Int): V8Object {
        runOnMainThread { setMaxLinesNative(lines) }
        return mV8Object
    }

    override fun setSingleLine(single: Boolean): V8Object {
        runOnMainThread { setSingleLineNative(single) }
        return mV8Object
    }

    override fun setText(text: String?): V8Object {
        // Null text is written as an empty string.
        runOnMainThread { setTextNative(text ?: "") }
        return mV8Object
    }

    override fun setTextColor(colorHexString: String): V8Object {
        // Colour parsing happens before posting, like setGravity, so only a parsed Int reaches the
        // main-thread block.
        val colorValue =
            JsColorUtil.parse(colorHexString).scriptNotNull { "方法->${jsObjectName}.setTextColor(colorHexString)执行异常，colorHexString解析异常，请检查入参" }
        runOnMainThread {
            setTextColorNative(colorValue)
        }
        return mV8Object
    }

    override fun setTextSize(size: Number): V8Object {
        runOnMainThread { setTextSizeNative(size) }
        return mV8Object
    }

    override fun text(): String {
        return view.text.toString()
    }

    /**
     * Setters only record values, and nothing reaches a view until initWidget receives the created
     * widget.
     */
    open class Builder<T : JsText<*>> constructor(melodyRuntime: MelodyRuntime) :
        JsWidget.Builder<T>(melodyRuntime), JsTextBuilderAction {
        /**
         * Holders whose value is still null are skipped by initWidget, which leaves the TextView's
         * own default in place.
         */
        private val text = StringWP()
        private val textSize = NumberWP()
        private val textColor = ColorWP()
        private val hint = StringWP()
        private val gravity = GravityWP()
        private val ellipsize = StringWP()
        private val maxLines = IntWP()
        private val singleLine = BooleanWP()

        override fun setEllipsize(type: String): V8Object {
            // The type is stored unchecked here. An unsupported value only throws later, when
            // initWidget calls setEllipsizeNative.
            ellipsize.set(type)
            return mV8Object
        }

        override fun setGravity(gravity: String): V8Object {
            // GravityWP turns the string into the Int that initWidget later passes to
            // setGravityNative; the lambda supplies the message for a string it cannot convert.
            this.gravity.set(gravity) { "方法->${jsObjectName}.setGravity(gravity)执行异常，gravity解析失败，请检查入参" }
            return mV8Object
        }

        override fun setHint(text: String?): V8Object {
            this.hint.set(text)
            return mV8Object
        }

        override fun setMaxLines(lines: Int): V8Object {
            this.maxLines.set(lines)
            return mV8Object
        }

        override fun setSingleLine(single: Boolean): V8Object {
            this.singleLine.set(single)
            return mV8Object
        }

        override fun setText(text: String?): V8Object {
            this.text.set(text)
            return mV8Object
        }

        override fun setTextColor(colorHexString: String): V8Object {
            // ColorWP holds the parsed Int colour that initWidget passes to setTextColorNative.
            this.textColor.set(colorHexString) {
                "方法->${jsObjectName}.setTextColor(colorHexString)执行异常，colorHexString解析异常，请检查入参"
            }
            return mV8Object
        }

        override fun setTextSize(size: Number): V8Object {
            this.textSize.set(size)
            return mV8Object
        }

        /**
         * The module is asked for JsText itself under this builder's id, and the cast to T is
         * unchecked. A Builder whose T is a JsText subclass would otherwise hand back a plain
         * JsText typed as T.
         */
        override fun createWidget(): T {
            val text = melodyRuntime.getModule<JsWidgetModule>(JsWidgetModule.KEY)
                .createWidget(id, JsText::class.java)
            @Suppress("UNCHECKED_CAST")
            return text as T
        }

        override fun initWidget(widget: JsWidget<*>): T {
            // Base widget properties are applied first. Text properties follow on the returned
            // widget, in this order.
            val text = super.initWidget(widget) as JsText<*>
            this.text.value?.apply { text.setTextNative(this) }
            this.hint.value?.apply { text.setHintNative(this) }
            this.textSize.value?.apply { text.setTextSizeNative(this) }
            this.textColor.value?.apply { text.setTextColorNative(this) }
            this.gravity.value?.apply { text.setGravityNative(this) }
            this.ellipsize.value?.apply { text.setEllipsizeNative(this) }
            // Because singleLine is applied after maxLines, setMaxLines(3) combined with
            // setSingleLine(false) ends with Int.MAX_VALUE rather than 3.
            this.maxLines.value?.apply { text.setMaxLinesNative(this) }
            this.singleLine.value?.apply { text.setSingleLineNative(this) }
            @Suppress("UNCHECKED_CAST")
            return text as T
        }
    }
}
