/*
 * A script-facing page that owns a root decor layout, builds its content widget when created, and
 * forwards Android fragment lifecycle events to two places: the native widgets in the view tree
 * and an optional script lifecycle object. The lazily built fragment maps its events to onCreate,
 * onResume, onPause and onDestroy. Each handler walks the decor view's descendants, calling the
 * matching method on any JsWidget stored in a view tag, and then queues a script callback through
 * melodyRuntime.async. setContent and setBackgroundColor store state that onCreate reads later.
 */
package com.dordevo.auto.runtime.module.ui.common.page

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.common.color.JsColorUtil
import com.dordevo.auto.runtime.module.ui.common.page.inter.JsPageAction
import com.dordevo.auto.runtime.module.ui.common.page.inter.JsPageLifecycle
import com.dordevo.auto.runtime.module.ui.common.page.inter.JsPageProperty
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.layout.base.JsLayout
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.util.removeFromParent
import com.dordevo.auto.util.scriptNotNull
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import java.io.Closeable

/**
 * 页面
 */
abstract class JsPage(
    melodyRuntime: MelodyRuntime,
    val id: String
) : JsObject(melodyRuntime), JsPageProperty, JsPageAction, JsPageLifecycle, Closeable {

    /**
     * 内容构建器
     */
    var contentBuilder: JsWidget.Builder<*>? = null

    /**
     * 生命周期观察对象
     */
    private var jsLifecycle: V8Object? = null

    /**
     * 页面内容
     */
    open val fragment: Fragment by lazy {
        // The callback ignores its first argument, and events other than these four reach no
        // handler, so ON_START and ON_STOP are dropped.
        JsPageFragment(id, decorView.provideNativeView) { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> onCreate()
                Lifecycle.Event.ON_RESUME -> onResume()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_DESTROY -> onDestroy()
                else -> {}
            }
        }
    }

    /**
     * 根装饰视图
     */
    open val decorView: JsLayout<*> by lazy {
        // Being lazy, the first access fixes which root widget this page uses for its whole life.
        melodyRuntime.getModule<JsWidgetModule>(JsWidgetModule.KEY).getDefaultRootWidget()
    }

    /**
     * 背景颜色
     */
    private var backgroundColor = Color.WHITE

    @MainThread
    override fun onCreate(mainThreadCallback: (() -> Unit)?) {
        // The script ON_CREATE call is queued before the content is built, so script code sees it
        // before ON_WIDGET_CREATE. The two branches below differ only in adding the view; with no
        // builder, the widget hooks still run over whatever the decor view already holds.
        notifyJsLifecycle(LifecycleStatus.ON_CREATE)
        decorView.provideNativeView.setBackgroundColor(backgroundColor)
        val widget = contentBuilder?.build()
        if (widget != null) {
            (decorView.provideNativeView as ViewGroup).addView(widget.provideNativeView)
            notifyWidgetsLifecycle(LifecycleStatus.ON_WIDGET_CREATE)
            notifyJsLifecycle(LifecycleStatus.ON_WIDGET_CREATE)
            mainThreadCallback?.invoke()
        } else {
            notifyWidgetsLifecycle(LifecycleStatus.ON_WIDGET_CREATE)
            notifyJsLifecycle(LifecycleStatus.ON_WIDGET_CREATE)
            mainThreadCallback?.invoke()
        }
    }

    @MainThread
    override fun onResume() {
        notifyWidgetsLifecycle(LifecycleStatus.ON_RESUME)
        notifyJsLifecycle(LifecycleStatus.ON_RESUME)
    }

    @MainThread
    override fun onPause() {
        notifyWidgetsLifecycle(LifecycleStatus.ON_PAUSE)
        notifyJsLifecycle(LifecycleStatus.ON_PAUSE)
    }

    @MainThread
    override fun onDestroy() {
        notifyWidgetsLifecycle(LifecycleStatus.ON_WIDGET_DESTROY)
        // Widgets get onDestroy while still attached; once the decor view is cleared, the
        // traversal would find none of them.
        decorView.provideNativeView.removeFromParent()
        (decorView.provideNativeView as ViewGroup).removeAllViews()

        notifyJsLifecycle(LifecycleStatus.ON_WIDGET_DESTROY)
        notifyJsLifecycle(LifecycleStatus.ON_DESTROY)
    }

    @MainThread
    private fun notifyWidgetsLifecycle(status: LifecycleStatus) {
        when (status) {
            LifecycleStatus.ON_WIDGET_CREATE -> {
                (decorView.provideNativeView as ViewGroup).traverseWidget {
                    it.onCreate()
                }
            }
            LifecycleStatus.ON_RESUME -> {
                (decorView.provideNativeView as ViewGroup).traverseWidget {
                    it.onResume()
                }
            }
            LifecycleStatus.ON_PAUSE -> {
                (decorView.provideNativeView as ViewGroup).traverseWidget {
                    it.onPause()
                }
            }
            LifecycleStatus.ON_WIDGET_DESTROY -> {
                (decorView.provideNativeView as ViewGroup).traverseWidget {
                    it.onDestroy()
                }
            }
            else -> {}
        }
    }

    /**
     * Depth-first, pre-order traversal: a view's widget is notified before its children's. For
     * decor > A(group) > B, the order is A, then B. Views whose tag is not a JsWidget are skipped,
     * but their children are still visited.
     */
    private fun ViewGroup.traverseWidget(function: (JsWidget<*>) -> Unit) {
        if (childCount > 0) {
            children.forEach {
                (it.tag as? JsWidget<*>)?.let {
                    function(it)
                }

                if (it is ViewGroup) {
                    it.traverseWidget(function)
                }
            }
        }
    }

    /**
     * Only script-side state is dropped; the decor view and fragment are left as they are.
     */
    override fun close() {
        contentBuilder = null
        jsLifecycle?.release()
        jsLifecycle = null
    }

    override fun find(id: String): V8Object? {
        return decorView.find(id)
    }

    override fun observeLifecycle(lifecycle: V8Object?): V8Object {
        // The old handle is released before it is replaced. Passing null clears the observer, and
        // returning mV8Object lets script calls chain.
        jsLifecycle?.release()
        jsLifecycle =  lifecycle?.twin()
        return mV8Object
    }

    override fun setContent(builder: V8Object?): V8Object {
        contentBuilder = builder?.let {
            // The script builder is only used to read its builderId. The stored builder is
            // whatever the widget module returns for that id.
            val builderId = it.executeStringFunction("builderId", runtime.arrayOf())
            melodyRuntime.getModule<JsWidgetModule>(JsWidgetModule.KEY).getCreatedBuilder(builderId)
        }

        return mV8Object
    }

    override fun setBackgroundColor(colorHexString: String): V8Object {
        // A null parse result goes to scriptNotNull with a message naming the call and its
        // argument.
        val color = JsColorUtil.parse(colorHexString).scriptNotNull {
            "方法->${jsObjectName}.setBackgroundColor(colorHexString)执行异常，colorHexString解析异常，请检查入参"
        }
        runOnMainThread {
            // Storing the color lets onCreate reapply it when the fragment's view is set up.
            backgroundColor = color
            decorView.provideNativeView.setBackgroundColor(color)
        }
        return mV8Object
    }

    private fun notifyJsLifecycle(status: LifecycleStatus) {
        // jsLifecycle is read when the queued task runs, not when it is queued, so a later close
        // or observeLifecycle decides who receives it.
        melodyRuntime.async {
            jsLifecycle?.also {
                val function = when (status) {
                    LifecycleStatus.ON_CREATE -> "onCreate"
                    LifecycleStatus.ON_WIDGET_CREATE -> "onWidgetCreate"
                    LifecycleStatus.ON_RESUME -> "onResume"
                    LifecycleStatus.ON_PAUSE -> "onPause"
                    LifecycleStatus.ON_WIDGET_DESTROY -> "onWidgetDestroy"
                    LifecycleStatus.ON_DESTROY -> "onDestroy"
                }
                // A property that is not a function is released without being called. A function
                // gets the page object as its only argument and null as this.
                it.getObject(function)?.let {
                    if (it is V8Function) {
                        val args = it.runtime.arrayOf(mV8Object)
                        it.call(null, args)
                        args.release()
                    }
                    it.release()
                }
            }
        }
    }

    override fun id(): String {
        return id
    }

    override fun root(): V8Object {
        return decorView.mV8Object
    }

    /**
     * Widgets only receive ON_WIDGET_CREATE, ON_RESUME, ON_PAUSE and ON_WIDGET_DESTROY; ON_CREATE
     * and ON_DESTROY reach only the script observer.
     */
    enum class LifecycleStatus {
        // 页面创建
        ON_CREATE,
        // 部件创建
        ON_WIDGET_CREATE,
        // 不可见
        ON_PAUSE,
        // 可见
        ON_RESUME,
        // 部件销毁
        ON_WIDGET_DESTROY,
        // 页面销毁
        ON_DESTROY
    }
}
