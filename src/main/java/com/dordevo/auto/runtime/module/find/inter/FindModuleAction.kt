/*
 * Joins the widget property conditions with the statement starters for widgets, notifications,
 * toasts and OCR into one type marked with JSRegister. The widget conditions and the widget,
 * notification and toast starters are restated with identical signatures, while ocr is inherited
 * without being restated. Each method hands a V8Object back to JavaScript.
 */
package com.dordevo.auto.runtime.module.find.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.find.inter.notification.FindNotificationStatementConditionAction
import com.dordevo.auto.runtime.module.find.inter.notification.FindToastStatementConditionAction
import com.dordevo.auto.runtime.module.find.inter.ocr.FindOcrMainStatementConditionAction
import com.dordevo.auto.runtime.module.find.inter.widget.FindWidgetMainConditionAction
import com.dordevo.auto.runtime.module.find.inter.widget.FindWidgetMainStatementConditionAction
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindModuleAction :
    FindWidgetMainConditionAction,
    FindWidgetMainStatementConditionAction,
    FindNotificationStatementConditionAction,
    FindToastStatementConditionAction,
    FindOcrMainStatementConditionAction {

    override fun widgetName(
        name: String,
    ): V8Object

    override fun widgetNameContains(
        partOfName: String,
    ): V8Object

    override fun windowName(
        name: String,
    ): V8Object

    override fun windowNameContains(
        partOfName: String,
    ): V8Object

    override fun id(
        id: String,
    ): V8Object

    override fun text(
        text: String,
    ): V8Object

    override fun textContains(
        partOfText: String,
    ): V8Object

    /**
     * The pattern arrives as a plain String, so a malformed regular expression cannot be caught at
     * compile time.
     */
    override fun textMatches(
        textRegex: String,
    ): V8Object

    override fun desc(
        desc: String,
    ): V8Object

    override fun descContains(
        partOfDesc: String,
    ): V8Object

    override fun descMatches(
        descRegex: String,
    ): V8Object

    /**
     * Edges come in the same order as the android.graphics.Rect constructor: left, top, right,
     * bottom.
     */
    override fun bounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ): V8Object

    /**
     * The nullable parameter lets script pass null as well as true or false; the other flag
     * conditions have the same shape.
     */
    override fun clickable(
        clickable: Boolean?,
    ): V8Object

    override fun enabled(
        enabled: Boolean?,
    ): V8Object

    override fun scrollable(
        scrollable: Boolean?,
    ): V8Object

    override fun packageName(
        packageName: String,
    ): V8Object

    override fun visible(
        visible: Boolean?,
    ): V8Object

    override fun inVisibleArea(
        inVisibleArea: Boolean?,
    ): V8Object

    /**
     * min and max are plain Ints without the IntRange(0) marking used by atLeast and atMost.
     */
    override fun childRange(
        min: Int,
        max: Int,
    ): V8Object

    override fun checkable(
        checkable: Boolean?,
    ): V8Object

    override fun checked(
        checked: Boolean?,
    ): V8Object

    override fun editable(
        editable: Boolean?,
    ): V8Object

    /**
     * widget, notification and toast each take one statement String and come from separate
     * inherited interfaces.
     */
    override fun widget(
        statement: String,
    ): V8Object

    override fun notification(
        statement: String,
    ): V8Object

    override fun toast(
        statement: String,
    ): V8Object
}
