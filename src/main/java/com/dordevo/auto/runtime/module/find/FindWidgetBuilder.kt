/*
 * Exposes a widget search to scripts as a chainable object. Each filter call stores one value in
 * the shared FindCondition and returns mV8Object for chaining. Each result or gesture call is
 * passed unchanged to a FindActionImpl that holds the same condition instance. Filters must
 * therefore be set before the result call that should use them.
 */
package com.dordevo.auto.runtime.module.find

import android.graphics.Rect
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.TimeoutJsObject
import com.dordevo.auto.runtime.module.find.inter.widget.FindAction
import com.dordevo.auto.runtime.module.find.inter.widget.FindWidgetConditionAction
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

open class FindWidgetBuilder(
    melodyRuntime: MelodyRuntime,
    private val condition: FindCondition,
) : TimeoutJsObject(melodyRuntime), FindWidgetConditionAction, FindAction {

    /**
     * Created before init runs, but it shares the condition object, so the inVisibleArea value set
     * in init and by later setters lands on the instance it holds.
     */
    private val delegate = FindActionImpl(condition, melodyRuntime)

    init {
        // Widget searches are limited to the visible area unless changed explicitly
        condition.inVisibleArea = true
    }

    override fun atLeast(least: Int): V8Object {
        condition.least = least
        return mV8Object
    }

    override fun atMost(most: Int): V8Object {
        condition.most = most
        return mV8Object
    }

    override fun bounds(left: Int, top: Int, right: Int, bottom: Int): V8Object {
        // Arguments follow Rect order: left, top, right, bottom, not x, y, width, height.
        condition.bounds = Rect(left, top, right, bottom)
        return mV8Object
    }

    /**
     * Nullable boolean filters store null as given instead of turning it into false.
     */
    override fun checkable(checkable: Boolean?): V8Object {
        condition.checkable = checkable
        return mV8Object
    }

    override fun checked(checked: Boolean?): V8Object {
        condition.checked = checked
        return mV8Object
    }

    override fun childRange(min: Int, max: Int): V8Object {
        // IntRange is inclusive at both ends; a min greater than max gives an empty range.
        condition.childRange = IntRange(min, max)
        return mV8Object
    }

    override fun clickable(clickable: Boolean?): V8Object {
        condition.clickable = clickable
        return mV8Object
    }

    override fun desc(desc: String): V8Object {
        condition.desc = desc
        return mV8Object
    }

    override fun descContains(partOfDesc: String): V8Object {
        condition.descContains = partOfDesc
        return mV8Object
    }

    override fun descMatches(descRegex: String): V8Object {
        condition.descMatches = descRegex
        return mV8Object
    }

    override fun editable(editable: Boolean?): V8Object {
        condition.editable = editable
        return mV8Object
    }

    override fun enabled(enabled: Boolean?): V8Object {
        condition.enabled = enabled
        return mV8Object
    }

    override fun id(id: String): V8Object {
        condition.id = id
        return mV8Object
    }

    override fun ignoreWebViewChildren(): V8Object {
        // Appends the WebView class name to the list on every call.
        condition.ignoreItChildrenList += "android.webkit.WebView"
        return mV8Object
    }

    override fun inVisibleArea(inVisibleArea: Boolean?): V8Object {
        // Passing null or false replaces the true set in init.
        condition.inVisibleArea = inVisibleArea
        return mV8Object
    }

    override fun mode(mode: Int): V8Object {
        condition.mode = mode
        return mV8Object
    }

    override fun packageName(packageName: String): V8Object {
        condition.packageName = packageName
        return mV8Object
    }

    override fun scrollable(scrollable: Boolean?): V8Object {
        condition.scrollable = scrollable
        return mV8Object
    }

    override fun text(text: String): V8Object {
        condition.text = text
        return mV8Object
    }

    override fun textContains(partOfText: String): V8Object {
        condition.textContains = partOfText
        return mV8Object
    }

    override fun textMatches(textRegex: String): V8Object {
        condition.textMatches = textRegex
        return mV8Object
    }

    /**
     * The from = 0 bound is only a lint hint; a negative value is stored with no runtime check.
     */
    override fun timeout(@androidx.annotation.IntRange(from = 0) timeout: Int): V8Object {
        condition.timeout = timeout
        return mV8Object
    }

    override fun visible(visible: Boolean?): V8Object {
        condition.visible = visible
        return mV8Object
    }

    override fun widgetName(name: String): V8Object {
        condition.widgetName = name
        return mV8Object
    }

    override fun widgetNameContains(partOfName: String): V8Object {
        condition.widgetNameContains = partOfName
        return mV8Object
    }

    override fun windowName(name: String): V8Object {
        condition.windowName = name
        return mV8Object
    }

    override fun windowNameContains(partOfName: String): V8Object {
        condition.windowNameContains = partOfName
        return mV8Object
    }

    /**
     * all returns an array and first, last and index return a single object; each may return null,
     * as their types allow.
     */
    override fun all(): V8Array? {
        return delegate.all()
    }

    override fun async(callback: V8Function): V8Object {
        return delegate.async(callback)
    }

    override fun click(vararg _params: Any): Boolean {
        // The vararg array is spread back out so the delegate receives the values as separate
        // arguments, not as one nested array.
        return delegate.click(*_params)
    }

    override fun delay(millis: Int): V8Object? {
        return delegate.delay(millis)
    }

    override fun doubleClick(vararg _params: Any): Boolean {
        return delegate.doubleClick(*_params)
    }

    override fun first(): V8Object? {
        return delegate.first()
    }

    /**
     * The index is forwarded without a check; the annotation does not reject negative values at
     * runtime.
     */
    override fun index(@androidx.annotation.IntRange(from = 0) index: Int): V8Object? {
        return delegate.index(index)
    }

    override fun input(vararg _params: Any): Boolean {
        return delegate.input(*_params)
    }

    override fun last(): V8Object? {
        return delegate.last()
    }

    override fun longClick(vararg _params: Any): Boolean {
        return delegate.longClick(*_params)
    }

    override fun scrollBackward(): Boolean {
        return delegate.scrollBackward()
    }

    override fun scrollForward(): Boolean {
        return delegate.scrollForward()
    }

    override fun textClick(vararg _params: Any): Boolean {
        // Like the other gesture calls, returns the delegate's Boolean result unchanged.
        return delegate.textClick(*_params)
    }
}
