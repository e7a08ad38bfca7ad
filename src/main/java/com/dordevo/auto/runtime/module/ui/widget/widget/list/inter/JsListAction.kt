/*
 * Declares the script-facing list actions. It takes the widget and flag setters from
 * JsListBuilderAction and adds data, scrolling, refresh and load-more listening, binding and
 * finish calls. Each method returns a V8Object.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.list.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface JsListAction : JsListBuilderAction {


    override fun setWidgets(builders: V8Object): V8Object

    override fun setHeaderWidget(builder: V8Object?): V8Object

    override fun setFooterWidget(builder: V8Object?): V8Object

    override fun setItemWidget(builder: V8Object): V8Object

    override fun setIsRefreshEnable(enable: Boolean): V8Object

    override fun setIsLoadMoreEnable(enable: Boolean): V8Object

    override fun setIsHorizontal(value: Boolean): V8Object

    override fun setIsHeaderVisible(isVisible: Boolean): V8Object

    override fun setIsFooterVisible(isVisible: Boolean): V8Object

    override fun setIsHasMoreData(hasMoreData: Boolean): V8Object

    fun setData(data: V8Array?): V8Object

    fun scrollToPosition(position: Int): V8Object

    fun setRefreshLoadMoreListener(callback: V8Object?): V8Object

    fun onBindWidgets(bind: V8Object?): V8Object

    fun onBindItemWidget(bind: V8Function?): V8Object

    /**
     * Takes a variable number of untyped arguments, so scripts may call it with any argument
     * count. How the arguments are read depends on the implementation.
     */
    fun smoothScrollToPosition(vararg _params: Any?): V8Object
    /**
     * Also takes a variable number of untyped arguments.
     */
    fun finishLoadMore(vararg _params: Any?): V8Object
    /**
     * Unlike finishLoadMore, this takes exactly one Boolean success flag.
     */
    fun finishRefresh(success: Boolean): V8Object
}
