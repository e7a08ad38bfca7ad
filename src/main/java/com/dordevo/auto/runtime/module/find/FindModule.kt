/*
 * Serves the script's "find" module. Each attribute method starts a new FindWidgetBuilder on a
 * fresh FindCondition, applies that one setting and returns the builder's V8Object. The script
 * then chains further settings and ends with a terminal call. widget, notification, toast and ocr
 * each start their own statement builder instead. viewCache maps V8Object hash codes to weakly
 * held ViewImpl nodes, so a builder's with() can find a node the script passes back; close()
 * empties it.
 */
package com.dordevo.auto.runtime.module.find

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.find.inter.FindModuleAction
import com.eclipsesource.v8.V8Object
import java.lang.ref.WeakReference

/**
 * [FindModule] 查找模块: widgets by attributes or statement, notifications, toasts and OCR text.
 * Every call starts a fresh condition and returns its builder, so finds never share settings.
 */
class FindModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), FindModuleAction {

    /**
     * The companion is both the module key, under which getModule(FindModule.KEY) finds this
     * module, and the holder of the event type codes.
     */
    companion object KEY : Key<FindModule>("find") {
        /** NotificationEvent.type of a toast */
        const val TYPE_TOAST = 0

        /** NotificationEvent.type of a status bar notification */
        const val TYPE_NOTIFICATION = 1
    }

    /**
     * Widget nodes handed to the script, keyed by their V8Object's hashCode, so a node passed back
     * (with, watch) is found again. Weak, so nodes the script dropped can go.
     */
    val viewCache = mutableMapOf<Int, WeakReference<ViewImpl>>()

    private fun widgetBuilder() = FindWidgetBuilder(melodyRuntime, FindCondition())

    override fun widgetName(name: String): V8Object = widgetBuilder().widgetName(name)

    override fun widgetNameContains(partOfName: String): V8Object = widgetBuilder().widgetNameContains(partOfName)

    override fun windowName(name: String): V8Object = widgetBuilder().windowName(name)

    override fun windowNameContains(partOfName: String): V8Object = widgetBuilder().windowNameContains(partOfName)

    override fun id(id: String): V8Object = widgetBuilder().id(id)

    override fun text(text: String): V8Object = widgetBuilder().text(text)

    override fun textContains(partOfText: String): V8Object = widgetBuilder().textContains(partOfText)

    override fun textMatches(textRegex: String): V8Object = widgetBuilder().textMatches(textRegex)

    override fun desc(desc: String): V8Object = widgetBuilder().desc(desc)

    override fun descContains(partOfDesc: String): V8Object = widgetBuilder().descContains(partOfDesc)

    override fun descMatches(descRegex: String): V8Object = widgetBuilder().descMatches(descRegex)

    /**
     * The four edges become the condition's bounds; matchesAttributes then requires a node's
     * screen rect to lie within them.
     */
    override fun bounds(left: Int, top: Int, right: Int, bottom: Int): V8Object =
        widgetBuilder().bounds(left, top, right, bottom)

    /**
     * A null flag leaves the condition unset, and an unset flag matches any node.
     */
    override fun clickable(clickable: Boolean?): V8Object = widgetBuilder().clickable(clickable)

    override fun enabled(enabled: Boolean?): V8Object = widgetBuilder().enabled(enabled)

    override fun scrollable(scrollable: Boolean?): V8Object = widgetBuilder().scrollable(scrollable)

    override fun packageName(packageName: String): V8Object = widgetBuilder().packageName(packageName)

    override fun visible(visible: Boolean?): V8Object = widgetBuilder().visible(visible)

    override fun inVisibleArea(inVisibleArea: Boolean?): V8Object = widgetBuilder().inVisibleArea(inVisibleArea)

    /**
     * A node matches when its child count lies in the range; for example, (0, 0) selects leaf
     * nodes.
     */
    override fun childRange(min: Int, max: Int): V8Object = widgetBuilder().childRange(min, max)

    override fun checkable(checkable: Boolean?): V8Object = widgetBuilder().checkable(checkable)

    override fun checked(checked: Boolean?): V8Object = widgetBuilder().checked(checked)

    override fun editable(editable: Boolean?): V8Object = widgetBuilder().editable(editable)

    /**
     * Statements are parsed only when a terminal call runs, so a bad statement surfaces there, not
     * here.
     */
    override fun widget(statement: String): V8Object =
        FindWidgetStatementBuilder(melodyRuntime, FindCondition()).widget(statement)

    /**
     * Notifications and toasts share one builder; only the type code in their condition differs.
     */
    override fun notification(statement: String): V8Object =
        NotificationEventStatementFindBuilder(
            melodyRuntime, FindNotificationCondition(type = TYPE_NOTIFICATION, statement = statement)
        ).mV8Object

    override fun toast(statement: String): V8Object =
        NotificationEventStatementFindBuilder(
            melodyRuntime, FindNotificationCondition(type = TYPE_TOAST, statement = statement)
        ).mV8Object

    /**
     * OCR text is searched with its own condition type, separate from the widget conditions.
     */
    override fun ocr(statement: String): V8Object =
        FindOcrBuilder(melodyRuntime, FindOcrCondition()).ocr(statement)

    /**
     * After clearing, a with() call given an earlier node no longer finds it and fails as invalid.
     */
    override fun close() {
        viewCache.clear()
    }
}
