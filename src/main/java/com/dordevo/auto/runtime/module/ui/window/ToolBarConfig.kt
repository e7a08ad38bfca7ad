/*
 * Mutable toolbar settings in which null means unset, merged field by field from a script-side
 * V8Object by apply.
 */
package com.dordevo.auto.runtime.module.ui.window

import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.module.ui.common.color.JsColorUtil
import com.eclipsesource.v8.V8Object

data class ToolBarConfig(
    var title: String?,
    var color: Int?
) {

    companion object {
        /**
         * Read once when the companion is first used, so AutoInitializer.INSTANCE must be ready by
         * then.
         */
        val defaultColor: Int = AutoInitializer.INSTANCE.resources.getColor(R.color.colorPrimary, null)

        fun empty(): ToolBarConfig = ToolBarConfig(null, null)
    }

    /**
     * Overwrites only the fields whose key is present and yields a non-null value, so an object
     * holding only color keeps the old title. It mutates this object and returns it.
     */
    fun apply(param: V8Object): ToolBarConfig {
        val title = with(param) {
            if (contains("title")) getString("title") else null
        }
        val color = with(param) {
            if (contains("color")) JsColorUtil.parse(getString("color")) else null
        }
        this.title = title ?: this.title
        this.color = color ?: this.color
        return this
    }
}
