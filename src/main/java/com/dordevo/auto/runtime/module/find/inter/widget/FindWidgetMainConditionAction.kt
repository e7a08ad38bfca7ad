/*
 * Property conditions for matching widgets, each taking one criterion and returning a V8Object to
 * script; FindModuleAction and FindWidgetConditionAction both extend it.
 */
package com.dordevo.auto.runtime.module.find.inter.widget

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindWidgetMainConditionAction {

    fun widgetName(
        name: String,
    ): V8Object

    fun widgetNameContains(
        partOfName: String,
    ): V8Object

    fun windowName(
        name: String,
    ): V8Object

    fun windowNameContains(
        partOfName: String,
    ): V8Object

    fun id(
        id: String,
    ): V8Object

    fun text(
        text: String,
    ): V8Object

    fun textContains(
        partOfText: String,
    ): V8Object

    /**
     * The regex arrives as a String, so a malformed pattern is not caught at compile time.
     */
    fun textMatches(
        textRegex: String,
    ): V8Object

    fun desc(
        desc: String,
    ): V8Object

    fun descContains(
        partOfDesc: String,
    ): V8Object

    fun descMatches(
        descRegex: String,
    ): V8Object

    /**
     * Edges come in android.graphics.Rect constructor order: left, top, right, bottom.
     */
    fun bounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ): V8Object

    /**
     * Flag conditions take Boolean?, so script may also pass null.
     */
    fun clickable(
        clickable: Boolean?,
    ): V8Object

    fun enabled(
        enabled: Boolean?,
    ): V8Object

    fun scrollable(
        scrollable: Boolean?,
    ): V8Object

    /**
     * packageName takes a non-null String, unlike the nullable flag parameters.
     */
    fun packageName(
        packageName: String,
    ): V8Object

    fun visible(
        visible: Boolean?,
    ): V8Object

    fun inVisibleArea(
        inVisibleArea: Boolean?,
    ): V8Object

    /**
     * childRange takes min and max as plain Ints with no range annotation.
     */
    fun childRange(
        min: Int,
        max: Int,
    ): V8Object

    fun checkable(
        checkable: Boolean?,
    ): V8Object

    fun checked(
        checked: Boolean?,
    ): V8Object

    fun editable(
        editable: Boolean?,
    ): V8Object
}
