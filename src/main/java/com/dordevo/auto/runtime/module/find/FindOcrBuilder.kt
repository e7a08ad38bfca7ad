/*
 * Exposes an OCR search to scripts as a chainable object. Each configuration call writes one field
 * of the shared FindOcrCondition and returns mV8Object so script calls can chain. Each result or
 * gesture call is passed to a FindOcrActionImpl built on that same condition instance, so
 * configuration must come before the result call that should use it.
 */
package com.dordevo.auto.runtime.module.find

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.TimeoutJsObject
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.find.inter.ocr.FindOcrAction
import com.dordevo.auto.runtime.module.find.inter.ocr.FindOcrStatementConditionAction
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

open class FindOcrBuilder(
    melodyRuntime: MelodyRuntime,
    private val condition: FindOcrCondition,
) : TimeoutJsObject(melodyRuntime), FindOcrStatementConditionAction, FindOcrAction {

    /**
     * Holds the same condition reference as this builder, so values written by the setters are
     * seen by it without copying.
     */
    private val delegate = FindOcrActionImpl(melodyRuntime, condition)

    override fun atLeast(least: Int): V8Object {
        condition.least = least
        return mV8Object
    }

    override fun atMost(most: Int): V8Object {
        condition.most = most
        return mV8Object
    }

    override fun mode(mode: Int): V8Object {
        condition.mode = mode
        return mV8Object
    }

    override fun ocr(statement: String): V8Object {
        condition.statement = statement
        return mV8Object
    }

    override fun timeout(timeout: Int): V8Object {
        condition.timeout = timeout
        return mV8Object
    }

    override fun with(widgetNode: V8Object): V8Object {
        // Only a node whose className equals ViewImpl's class name is accepted; anything else
        // makes require throw IllegalArgumentException.
        require(with(V8Extension) { widgetNode.className } == ViewImpl::class.java.name) { "参数类型错误" }
        // The viewCache lookup is keyed by the script object's hashCode and finds a widget only if
        // an entry exists under that hash.
        val hashCode = widgetNode.hashCode()
        condition.targetWidget = melodyRuntime.getModule(FindModule.KEY).viewCache.get(hashCode)?.get()
        // targetWidget is assigned before this check, so a failed lookup leaves it null and then
        // throws.
        require(condition.targetWidget != null) { "无效的WidgetNode" }
        return mV8Object
    }

    override fun index(index: Int): V8Object? {
        return delegate.index(index)
    }

    override fun click(): Boolean {
        return delegate.click()
    }

    override fun longClick(): Boolean {
        return delegate.longClick()
    }

    override fun doubleClick(): Boolean {
        return delegate.doubleClick()
    }

    override fun async(callback: V8Function): V8Object {
        return delegate.async(callback)
    }

    override fun delay(millis: Int): V8Object? {
        return delegate.delay(millis)
    }

    override fun ignoreWebViewChildren(): V8Object {
        return mV8Object
    }

    override fun first(): V8Object? {
        return delegate.first()
    }

    override fun last(): V8Object? {
        return delegate.last()
    }

    override fun all(): V8Array? {
        return delegate.all()
    }
}
