/*
 * Declares read access to the list's widget builders and its header, footer, refreshing,
 * refresh-enabled and horizontal state.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.list.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsListProperty {

    /**
     * The item, header and footer widgets may be null, while widgets() is always non-null.
     */
    fun itemWidget(): V8Object?

    fun widgets(): V8Object

    fun headerWidget(): V8Object?

    fun footerWidget(): V8Object?

    fun isHeaderVisible(): Boolean

    fun isFooterVisible(): Boolean

    fun isRefreshing(): Boolean

    fun isRefreshEnable(): Boolean

    fun isHorizontal(): Boolean
}
