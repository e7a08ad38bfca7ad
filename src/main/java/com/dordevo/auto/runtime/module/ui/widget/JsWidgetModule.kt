/*
 * Lets scripts create UI widgets and builds the native Android views behind them. Each script
 * factory call makes a typed builder, records it by builder id and returns the builder's V8 object
 * to the script. createWidget maps a widget class to its concrete view and gives that view an
 * Android id from widgetIdMap. A string id therefore keeps the same view id each time it is used.
 * close empties both maps.
 */
package com.dordevo.auto.runtime.module.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import cn.jzvd.custom.jzvd.JzvdStdAutoOrientation
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.ui.widget.inter.JsWidgetModuleAction
import com.dordevo.auto.runtime.module.ui.widget.layout.frame.JsFrame
import com.dordevo.auto.runtime.module.ui.widget.layout.linear.JsLinear
import com.dordevo.auto.runtime.module.ui.widget.layout.relative.JsRelative
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.button.JsButton
import com.dordevo.auto.runtime.module.ui.widget.widget.checkbox.JsCheckBox
import com.dordevo.auto.runtime.module.ui.widget.widget.image.JsImage
import com.dordevo.auto.runtime.module.ui.widget.widget.input.JsInput
import com.dordevo.auto.runtime.module.ui.widget.widget.list.JsList
import com.dordevo.auto.runtime.module.ui.widget.widget.list.SwipeRefreshRecyclerView
import com.dordevo.auto.runtime.module.ui.widget.widget.previewer.JsPreviewer
import com.dordevo.auto.runtime.module.ui.widget.widget.spinner.JsSpinner
import com.dordevo.auto.runtime.module.ui.widget.widget.text.JsText
import com.dordevo.auto.runtime.module.ui.widget.widget.video.JsVideo
import com.eclipsesource.v8.V8Object
import com.luck.picture.lib.widget.PreviewViewPager
import java.util.UUID

class JsWidgetModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), JsWidgetModuleAction {

    companion object KEY : Key<JsWidgetModule>("widget")

    //保存已创建的Builder列表，当程序关闭的时候统一清空
    private val builderMap = mutableMapOf<String, JsWidget.Builder<*>>()

    //保存Widget字符串id与View id的对应关系，当程序关闭的时候统一清空
    private val widgetIdMap = mutableMapOf<String, Int>()

    /**
     * Returns the first argument only when it is a non-blank String. No argument, "", "  " or a
     * non-String value all give null, and the builder's id is then left as it was.
     */
    private fun getIdFromParams(vararg _params: Any): String? {
        val string = _params.firstOrNull() as? String
        return string?.takeIf { it.isNotBlank() }
    }

    /**
     * Registers the builder under its builderId so getCreatedBuilder can find it later, and
     * applies the optional script-supplied id. The factories below follow the same pattern.
     */
    override fun button(vararg _id: Any): V8Object {
        return JsButton.Builder<JsButton<*>>(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun checkbox(vararg _id: Any): V8Object {
        return JsCheckBox.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun close() {
        // Builders and id mappings made before close can no longer be looked up, and reused string
        // ids get fresh view ids afterwards.
        builderMap.clear()
        widgetIdMap.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <V : JsWidget<*>> createWidget(id: String, clazz: Class<V>): V {
        val context = AutoInitializer.INSTANCE
        // Matching is by exact class equality, so a subclass of a listed widget type falls to the
        // ScriptException branch.
        val widget = when (clazz) {
            JsText::class.java -> {
                JsText(id, TextView(context), melodyRuntime)
            }
            JsButton::class.java -> {
                JsButton(id, Button(context), melodyRuntime)
            }
            JsCheckBox::class.java -> {
                JsCheckBox(id, CheckBox(context), melodyRuntime)
            }
            JsInput::class.java -> {
                JsInput(id, EditText(context), melodyRuntime)
            }
            JsImage::class.java -> {
                JsImage(id, ImageView(context), melodyRuntime)
            }
            JsSpinner::class.java -> {
                JsSpinner(id, Spinner(context), melodyRuntime)
            }
            JsList::class.java -> {
                JsList(id, SwipeRefreshRecyclerView(context), melodyRuntime)
            }
            JsVideo::class.java -> {
                JsVideo(id, JzvdStdAutoOrientation(context), melodyRuntime)
            }
            JsPreviewer::class.java -> {
                JsPreviewer(id, PreviewViewPager(context), melodyRuntime)
            }
            JsFrame::class.java -> {
                JsFrame(id, FrameLayout(context), melodyRuntime)
            }
            JsLinear::class.java -> {
                JsLinear(id, LinearLayout(context), melodyRuntime)
            }
            JsRelative::class.java -> {
                JsRelative(id, RelativeLayout(context), melodyRuntime)
            }
            else -> {
                throw ScriptException("不支持的Widget类型")
            }
        }
        // Equal string ids give equal view ids, so several live views can share one Android id.
        widget.provideNativeView.id = generateWidgetId(id)
        // The tag lets code holding only the native view get back to its JsWidget wrapper.
        widget.provideNativeView.tag = widget
        // Saving and restoring view state is keyed by view id. With ids possibly shared, it is
        // turned off so state cannot be mixed between views.
        widget.provideNativeView.isSaveEnabled = false
        widget.provideNativeView.isSaveFromParentEnabled = false
        return widget.apply {
            // WRAP_CONTENT is the default size; callers such as getDefaultRootWidget may replace
            // these params afterwards.
            provideNativeView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } as V
    }

    override fun frame(vararg _id: Any): V8Object {
        return JsFrame.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    fun generateWidgetId(stringId: String): Int {
        // Generates an id once for each string and then reuses it. For example, the first call
        // with "title" stores a newly generated value N, and every later call with "title" returns
        // N until close.
        return widgetIdMap[stringId] ?: run {
            val id = View.generateViewId()
            widgetIdMap[stringId] = id
            id
        }
    }

    /**
     * Null for an unknown builder id, or for any id after close.
     */
    fun getCreatedBuilder(id: String): JsWidget.Builder<*>? {
        return builderMap[id]
    }

    /**
     * 获取默认的根布局
     */
    fun getDefaultRootWidget(isMatch: Boolean = true): JsLinear {
        // A random UUID gives each root its own view id, and each call adds one entry to
        // widgetIdMap.
        return createWidget(UUID.randomUUID().toString(), JsLinear::class.java).apply {
            if (isMatch) {
                // With isMatch, the WRAP_CONTENT params from createWidget are replaced so the root
                // fills its parent.
                provideNativeView.layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun image(vararg _id: Any): V8Object {
        return JsImage.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun input(vararg _id: Any): V8Object {
        return JsInput.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun linear(vararg _id: Any): V8Object {
        return JsLinear.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun list(vararg _id: Any): V8Object {
        return JsList.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun previewer(vararg _id: Any): V8Object {
        return JsPreviewer.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun relative(vararg _id: Any): V8Object {
        return JsRelative.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun spinner(vararg _id: Any): V8Object {
        return JsSpinner.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun text(vararg _id: Any): V8Object {
        // Like the button factory, this one passes an explicit type argument to its builder, while
        // the other factories do not.
        return JsText.Builder<JsText<*>>(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }

    override fun video(vararg _id: Any): V8Object {
        // Last of the factories; the returned V8 object is the builder's script-side handle, not a
        // built widget.
        return JsVideo.Builder(melodyRuntime).apply {
            builderMap[this.builderId()] = this
            getIdFromParams(*_id)?.let {
                this.id = it
            }
        }.mV8Object
    }
}
