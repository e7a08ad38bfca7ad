/*
 * Declares the list setters for widgets, header, footer, item widget, refresh, load-more,
 * orientation, visibility and more-data flags, each returning a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.list.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsListBuilderAction {

    /**
     * Unlike the header and footer setters, this one and setItemWidget take a non-null builder.
     */
    fun setWidgets(builders: V8Object): V8Object

    fun setHeaderWidget(builder: V8Object?): V8Object

    fun setFooterWidget(builder: V8Object?): V8Object

    fun setItemWidget(builder: V8Object): V8Object

    fun setIsRefreshEnable(enable: Boolean): V8Object

    fun setIsLoadMoreEnable(enable: Boolean): V8Object

    fun setIsHorizontal(value: Boolean): V8Object

    fun setIsHeaderVisible(isVisible: Boolean): V8Object

    fun setIsFooterVisible(isVisible: Boolean): V8Object

    fun setIsHasMoreData(hasMoreData: Boolean): V8Object

}
