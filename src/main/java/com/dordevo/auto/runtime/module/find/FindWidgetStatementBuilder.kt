package com.dordevo.auto.runtime.module.find

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.TimeoutJsObject
import com.dordevo.auto.runtime.module.V8Extension.className
import com.dordevo.auto.runtime.module.find.inter.widget.FindAction
import com.dordevo.auto.runtime.module.find.inter.widget.FindWidgetStatementConditionAction
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

/**
 * The builder of find.widget(statement): the statement settings write into the shared condition
 * and return mV8Object for chaining; terminal calls go to the delegate. Statements are parsed when
 * a terminal call runs.
 */
open class FindWidgetStatementBuilder(
    melodyRuntime: MelodyRuntime,
    private val condition: FindCondition,
) : TimeoutJsObject(melodyRuntime), FindWidgetStatementConditionAction, FindAction {

    private val delegate = FindActionImpl(condition, melodyRuntime)

    override fun widget(statement: String): V8Object {
        condition.statement = statement
        return mV8Object
    }

    /**
     * Searches only within the given widget node (one returned by an earlier find).
     */
    override fun with(widgetNode: V8Object): V8Object {
        require(widgetNode.className == ViewImpl::class.java.name) { "参数类型错误" }
        condition.targetWidget = melodyRuntime.getModule(FindModule.KEY).viewCache[widgetNode.hashCode()]?.get()
        require(condition.targetWidget != null) { "无效的WidgetNode" }
        return mV8Object
    }

    /** The walk stops at the first node matching this statement. */
    override fun until(statement: String): V8Object {
        condition.untilStatement = statement
        return mV8Object
    }

    /** Only nodes met after the first node matching this statement count. */
    override fun after(statement: String): V8Object {
        condition.afterStatement = statement
        return mV8Object
    }

    override fun mode(mode: Int): V8Object {
        condition.mode = mode
        return mV8Object
    }

    override fun atLeast(least: Int): V8Object {
        condition.least = least
        return mV8Object
    }

    override fun atMost(most: Int): V8Object {
        condition.most = most
        return mV8Object
    }

    override fun ignoreWebViewChildren(): V8Object {
        condition.ignoreItChildrenList += "android.webkit.WebView"
        return mV8Object
    }

    override fun timeout(@androidx.annotation.IntRange(from = 0) timeout: Int): V8Object {
        condition.timeout = timeout
        return mV8Object
    }

    override fun all(): V8Array? = delegate.all()

    override fun async(callback: V8Function): V8Object = delegate.async(callback)

    override fun first(): V8Object? = delegate.first()

    override fun index(@androidx.annotation.IntRange(from = 0) index: Int): V8Object? = delegate.index(index)

    override fun last(): V8Object? = delegate.last()

    override fun click(vararg _params: Any): Boolean = delegate.click(*_params)

    override fun longClick(vararg _params: Any): Boolean = delegate.longClick(*_params)

    override fun doubleClick(vararg _params: Any): Boolean = delegate.doubleClick(*_params)

    override fun textClick(vararg _params: Any): Boolean = delegate.textClick(*_params)

    override fun input(vararg _params: Any): Boolean = delegate.input(*_params)

    override fun scrollForward(): Boolean = delegate.scrollForward()

    override fun scrollBackward(): Boolean = delegate.scrollBackward()

    override fun delay(millis: Int): V8Object? = delegate.delay(millis)
}
