/*
 * Exposes a scrolling list to scripts running in the V8 runtime, backed by a
 * SwipeRefreshRecyclerView that supports pull-to-refresh and load-more. Scripts register widget
 * builders for an optional header, an optional footer and the item row. The inner adapter builds a
 * fresh widget from the matching builder for each new view holder. On bind, it posts a call to the
 * script's bind callback with that widget's V8 object, plus the data element and position for
 * items. Data arrays from scripts are expanded into a native list and swapped in on the UI thread.
 * The nested Builder records options before the widget exists and replays them in initWidget; most
 * script-facing methods return the widget's own V8 object so calls can be chained.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.expandToList
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.widget.base.AbstractWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.BooleanWP
import com.dordevo.auto.runtime.module.ui.widget.widget.base.JsWidget
import com.dordevo.auto.runtime.module.ui.widget.widget.list.inter.JsListAction
import com.dordevo.auto.runtime.module.ui.widget.widget.list.inter.JsListBuilderAction
import com.dordevo.auto.runtime.module.ui.widget.widget.list.inter.JsListProperty
import com.dordevo.auto.util.applyLayoutParams
import com.dordevo.auto.util.scriptNotNull
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * The list widget seen by scripts: property getters read adapter and layout-manager state, and
 * setters either change the adapter or run view changes on the main thread.
 */
class JsList(
    id: String,
    recyclerView: SwipeRefreshRecyclerView,
    melodyRuntime: MelodyRuntime
) : JsWidget<SwipeRefreshRecyclerView>(id, recyclerView, melodyRuntime), JsListProperty,
    JsListAction {

    /**
     * The requested refresh and load-more flags are kept here as well as in the view, because the
     * view's flags are forced off while the list is horizontal; setIsHorizontalNative reapplies
     * these stored values whenever orientation changes.
     */
    private var isSwipeDownRefreshEnable: Boolean = false
    private var isSwipeUpLoadMoreEnable: Boolean = false
    /**
     * Starts vertical and not reversed; this manager also performs the timed smooth scroll used by
     * smoothScrollToPosition.
     */
    private val layoutManager =
        MLinearLayoutManager(AutoInitializer.INSTANCE, RecyclerView.VERTICAL, false)

    private val adapter = JsListAdapter()
    /**
     * Twin of the script's listener object, kept so it can be released when another listener
     * replaces it or the listener is cleared.
     */
    private var refreshListenerTwin: V8Object? = null

    /**
     * Maps adapter positions to content: the header (if set and visible) takes position 0, data
     * items follow, and the footer (if set and visible) comes last.
     */
    inner class JsListAdapter : RecyclerView.Adapter<JsListAdapter.JsListViewHolder>() {

        private val typeCustom = 0
        private val typeHeader = 1
        private val typeFooter = 2
        /**
         * Non-null only while attached; used to post work to the UI thread and to re-assign the
         * adapter.
         */
        private var recyclerView: RecyclerView? = null

        /**
         * Indexed on bind with the position shifted down by one when the header is shown, so it
         * holds only data items, never header or footer slots.
         */
        val dataSource = mutableListOf<Any?>()
        var headerBuilder: JsWidget.Builder<*>? = null
            private set
        val hasHeader get() = headerBuilder != null
        var footerBuilder: JsWidget.Builder<*>? = null
            private set
        val hasFooter get() = footerBuilder != null
        var itemBuilder: JsWidget.Builder<*>? = null
            private set
        var isHeaderVisible = true
        var isFooterVisible = true

        /**
         * Twins owned by the adapter; each is released in setOnBindCallback before being replaced.
         */
        var onHeaderBindCallback: (V8Function)? = null
        var onFooterBindCallback: (V8Function)? = null
        var onItemBindCallback: (V8Function)? = null

        // Re-assigns the adapter so that the RecyclerView recreates all view holders
        private fun resetAdapter() {
            // Re-assigning the same adapter makes RecyclerView discard its holders, so
            // onCreateViewHolder runs again with the new builders. When detached, nothing is
            // posted and the new builders apply whenever holders are next created.
            recyclerView?.apply {
                post {
                    this.adapter = this@JsListAdapter
                }
            }
        }

        //计算Data若存在Header或Footer则模拟Adapter则需要将持有者们增加到Data的对应位置及关联View与ViewHolde
        override fun getItemCount(): Int {
            // Example: 5 data items with a visible header and a visible footer gives 7. A builder
            // whose visible flag is false adds nothing, and neither does a visible flag with no
            // builder.
            var count = dataSource.size
            if (hasHeader && isHeaderVisible) count++
            if (hasFooter && isFooterVisible) count++
            return count
        }

        /**
         * Example with header and footer shown and 3 items: position 0 is the header, 1 to 3 are
         * items, and the footer sits at size + 1 = 4. Without a header, the footer sits at
         * position size = 3.
         */
        override fun getItemViewType(position: Int): Int {
            return if (hasHeader && isHeaderVisible && position == 0) {
                typeHeader
            } else if (hasFooter && isFooterVisible && position == dataSource.run {
                    if (hasHeader && isHeaderVisible) size + 1 else size
                }) {
                typeFooter
            } else {
                typeCustom
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            this.recyclerView = null
        }

        // The list is replaced and refreshed together on the UI thread. While detached, the list
        // is replaced at once and no notification is sent.
        fun setData(data: List<Any?>) {
            // The copy is taken at call time, so later changes to the caller's list do not leak
            // into the posted update.
            val copy = data.toList()
            val rv = recyclerView
            if (rv == null) {
                dataSource.clear()
                dataSource.addAll(copy)
                return
            }
            // Clearing, refilling and notifying in one posted block keeps dataSource and the item
            // count RecyclerView sees consistent on the UI thread.
            rv.post {
                dataSource.clear()
                dataSource.addAll(copy)
                notifyDataSetChanged()
            }
        }

        fun setFooterBuilder(builder: JsWidget.Builder<*>?, needRefresh: Boolean = true) {
            footerBuilder = builder
            if (needRefresh) {
                resetAdapter()
            }
        }

        /**
         * A null in either half of the pair leaves that flag unchanged, which lets
         * setIsHeaderVisible and setIsFooterVisible change one side only. While detached, the
         * flags change without a notification.
         */
        fun setHeaderAndFooterVisible(isVisible: Pair<Boolean?, Boolean?>) {
            isVisible.first?.also { isHeaderVisible = it }
            isVisible.second?.also { isFooterVisible = it }
            recyclerView?.post {
                notifyDataSetChanged()
            }
        }

        fun setHeaderBuilder(builder: JsWidget.Builder<*>?, needRefresh: Boolean = true) {
            headerBuilder = builder
            if (needRefresh) {
                resetAdapter()
            }
        }

        fun setItemBuilder(builder: JsWidget.Builder<*>?, needRefresh: Boolean = true) {
            itemBuilder = builder
            if (needRefresh) {
                resetAdapter()
            }
        }

        fun setOnBindCallback(
            header: V8Function? = null, footer: V8Function? = null, item: V8Function? = null
        ) {
            // Old twins are released first so each slot holds at most one handle; calling with no
            // arguments clears all three slots.
            onHeaderBindCallback?.release()
            onFooterBindCallback?.release()
            onItemBindCallback?.release()
            // twin() gives the adapter its own handle, so the callback stays usable after the
            // caller releases the one it passed in.
            onHeaderBindCallback = header?.twin()
            onFooterBindCallback = footer?.twin()
            onItemBindCallback = item?.twin()
        }

        /**
         * Holders keep the container widget so its V8 object can be handed to the bind callbacks.
         */
        inner class JsListCustomViewHolder(val widget: JsWidget<*>) :
            JsListViewHolder(widget.provideNativeView)

        inner class JsListHeaderViewHolder(val widget: JsWidget<*>) :
            JsListViewHolder(widget.provideNativeView)

        inner class JsListFooterViewHolder(val widget: JsWidget<*>) :
            JsListViewHolder(widget.provideNativeView)

        /**
         * Dispatch is by holder class rather than viewType, and each callback is run later through
         * melodyRuntime.async instead of inline; a null callback slot makes binding a no-op.
         */
        override fun onBindViewHolder(holder: JsListViewHolder, position: Int) {
            if (holder is JsListHeaderViewHolder) {
                melodyRuntime.async {
                    onHeaderBindCallback?.call(
                        null, runtime.arrayOf(holder.widget.mV8Object)
                    )
                }
            } else if (holder is JsListFooterViewHolder) {
                melodyRuntime.async {
                    onFooterBindCallback?.call(
                        null, runtime.arrayOf(holder.widget.mV8Object)
                    )
                }
            } else if (holder is JsListCustomViewHolder) {
                melodyRuntime.async {
                    onItemBindCallback?.call(
                        null, runtime.arrayOf(
                            holder.widget.mV8Object,
                            dataSource[if (hasHeader && isHeaderVisible) position - 1 else position] ?: V8.getUndefined(), //注意这个位置，需处理后的
                            position
                        )
                    )
                }
            }
        }

        /**
         * Every holder wraps a new default root widget, and the builder's product is added to it
         * as a child. If the matching builder is null, the holder wraps an empty container.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JsListViewHolder {
            if (viewType == typeHeader) {
                val parentNative =
                    melodyRuntime.getModule(JsWidgetModule.KEY).getDefaultRootWidget(false)
                headerBuilder?.build()?.also {
                    parentNative.provideNativeView.applyLayoutParams(it.provideNativeView)
                    parentNative.addWidgetNative(it)
                }
                return JsListHeaderViewHolder(parentNative)
            } else if (viewType == typeFooter) {
                val parentNative =
                    melodyRuntime.getModule(JsWidgetModule.KEY).getDefaultRootWidget(false)
                footerBuilder?.build()?.also {
                    parentNative.provideNativeView.applyLayoutParams(it.provideNativeView)
                    parentNative.addWidgetNative(it)
                }
                return JsListFooterViewHolder(parentNative)
            } else {
                val parentNative =
                    melodyRuntime.getModule(JsWidgetModule.KEY).getDefaultRootWidget(false)
                itemBuilder?.build()?.also {
                    parentNative.provideNativeView.applyLayoutParams(it.provideNativeView)
                    parentNative.addWidgetNative(it)
                }
                return JsListCustomViewHolder(parentNative)
            }
        }

        open inner class JsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Runs once at construction; setting the adapter here triggers onAttachedToRecyclerView, which
     * gives the adapter the RecyclerView reference it posts to.
     */
    init {
        view.recyclerView.layoutManager = layoutManager
        view.recyclerView.adapter = adapter
    }

    /**
     * The first argument must be a Boolean; scriptNotNull receives the message used when it is
     * missing or of another type. The second argument defaults to true, so omitting it keeps
     * load-more open. The view's finishLoadMore is called with a delay of 0.
     */
    override fun finishLoadMore(vararg _params: Any?): V8Object {
        val success =
            (_params.getOrNull(0) as? Boolean).scriptNotNull { "方法->${jsObjectName}.finishLoadMore(success,[hasMoreData])执行异常，success不允许为空" }
        val hasMoreData = (_params.getOrNull(1) as? Boolean) ?: true
        runOnMainThread {
            view.finishLoadMore(0, success, !hasMoreData) //有更多数据不关闭并结束加载，否则关闭并结束加载
        }
        return mV8Object
    }

    override fun finishRefresh(success: Boolean): V8Object {
        runOnMainThread {
            view.finishRefresh(success)
        }
        return mV8Object
    }

    /**
     * Returns the builder's V8 object, not a built widget, and null when no footer builder is set;
     * headerWidget and itemWidget behave the same way.
     */
    override fun footerWidget(): V8Object? {
        return adapter.footerBuilder?.mV8Object
    }

    override fun headerWidget(): V8Object? {
        return adapter.headerBuilder?.mV8Object
    }

    override fun isFooterVisible(): Boolean {
        return adapter.isFooterVisible
    }

    override fun isHeaderVisible(): Boolean {
        return adapter.isHeaderVisible
    }

    override fun isHorizontal(): Boolean {
        // Read from the layout manager, so it reflects setIsHorizontal only after that call's
        // main-thread task has run.
        return layoutManager.orientation == RecyclerView.HORIZONTAL
    }

    override fun isRefreshEnable(): Boolean {
        return view.isRefreshEnable
    }

    override fun isRefreshing(): Boolean {
        return view.isRefreshing
    }

    override fun itemWidget(): V8Object? {
        return adapter.itemBuilder?.mV8Object
    }

    /**
     * A null argument clears all three callbacks. A non-null one sets the item callback and also
     * clears header and footer, because setOnBindCallback defaults them to null.
     */
    override fun onBindItemWidget(bind: V8Function?): V8Object {
        if (bind != null) {
            adapter.setOnBindCallback(item = bind)
        } else {
            adapter.setOnBindCallback()
        }
        return mV8Object
    }

    override fun onBindWidgets(bind: V8Object?): V8Object {
        if (bind != null) {
            // Keys that are missing or not functions become null and clear that callback slot.
            val header = bind.getObject("header") as? V8Function
            val footer = bind.getObject("footer") as? V8Function
            val item = bind.getObject("item") as? V8Function
            adapter.setOnBindCallback(header, footer, item)
        } else {
            adapter.setOnBindCallback()
        }
        return mV8Object
    }

    override fun scrollToPosition(position: Int): V8Object {
        // The index is an adapter position, so when the header is shown it occupies position 0 and
        // data items start at 1.
        scriptPostUiTask {
            layoutManager.scrollToPosition(position)
        }
        return mV8Object
    }

    override fun setData(data: V8Array?): V8Object {
        // A null array becomes an empty list, which clears every item from the list.
        adapter.setData(data?.expandToList() ?: emptyList())
        return mV8Object
    }

    private fun setFooterWidgetNative(builder: JsWidget.Builder<*>?) {
        adapter.setFooterBuilder(
            builder, needRefresh = true
        )
    }

    /**
     * A script builder object is resolved to its native builder through its builderId string; null
     * clears the footer, and either way resetAdapter rebuilds the holders.
     */
    override fun setFooterWidget(builder: V8Object?): V8Object {
        setFooterWidgetNative(builder?.let {
            melodyRuntime.getModule(JsWidgetModule.KEY)
                .getCreatedBuilder(it.executeStringFunction("builderId", runtime.arrayOf()))
        })
        return mV8Object
    }

    private fun setHeaderWidgetNative(builder: JsWidget.Builder<*>?) {
        adapter.setHeaderBuilder(
            builder, needRefresh = true
        )
    }

    override fun setHeaderWidget(builder: V8Object?): V8Object {
        setHeaderWidgetNative(builder?.let {
            melodyRuntime.getModule(JsWidgetModule.KEY)
                .getCreatedBuilder(it.executeStringFunction("builderId", runtime.arrayOf()))
        })
        return mV8Object
    }

    override fun setIsFooterVisible(isVisible: Boolean): V8Object {
        setIsHeaderAndFooterVisibleNative(null, isVisible)
        return mV8Object
    }

    private fun setIsHasMoreDataNative(hasMoreData: Boolean) {
        // The view takes the inverse flag: hasMoreData = true becomes setNoMoreData(false).
        view.setNoMoreData(!hasMoreData)
    }

    override fun setIsHasMoreData(hasMoreData: Boolean): V8Object {
        runOnMainThread {
            setIsHasMoreDataNative(hasMoreData)
        }
        return mV8Object
    }

    private fun setIsHeaderAndFooterVisibleNative(header: Boolean?, footer: Boolean?) {
        adapter.setHeaderAndFooterVisible(header to footer)
    }

    override fun setIsHeaderVisible(isVisible: Boolean): V8Object {
        setIsHeaderAndFooterVisibleNative(isVisible, null)
        return mV8Object
    }

    /**
     * Orientation is set first, so the isHorizontal checks inside both setters see the new value.
     * Switching to horizontal turns both gestures off in the view but keeps the stored flags, and
     * switching back restores them.
     */
    private fun setIsHorizontalNative(value: Boolean) {
        layoutManager.orientation =
            if (value) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
        setIsRefreshEnableNative(isSwipeDownRefreshEnable)
        setIsLoadMoreEnableNative(isSwipeUpLoadMoreEnable)
    }

    override fun setIsHorizontal(value: Boolean): V8Object {
        runOnMainThread {
            setIsHorizontalNative(value)
        }
        return mV8Object
    }

    private fun setIsLoadMoreEnableNative(enable: Boolean) {
        isSwipeUpLoadMoreEnable = enable
        // While horizontal, load-more stays off in the view, but the requested value is still
        // stored for later.
        view.setEnableLoadMore(if (isHorizontal()) false else isSwipeUpLoadMoreEnable)
    }

    override fun setIsLoadMoreEnable(enable: Boolean): V8Object {
        runOnMainThread {
            setIsLoadMoreEnableNative(enable)
        }
        return mV8Object
    }

    private fun setIsRefreshEnableNative(enable: Boolean) {
        isSwipeDownRefreshEnable = enable
        view.setEnableRefresh(if (isHorizontal()) false else isSwipeDownRefreshEnable)
    }

    override fun setIsRefreshEnable(enable: Boolean): V8Object {
        runOnMainThread {
            setIsRefreshEnableNative(enable)
        }
        return mV8Object
    }

    private fun setItemWidgetNative(builder: JsWidget.Builder<*>?) {
        adapter.setItemBuilder(
            builder, needRefresh = true
        )
    }

    override fun setItemWidget(builder: V8Object): V8Object {
        setItemWidgetNative(
            melodyRuntime.getModule(JsWidgetModule.KEY)
                .getCreatedBuilder(builder.executeStringFunction("builderId", runtime.arrayOf()))
        )
        return mV8Object
    }

    override fun setRefreshLoadMoreListener(callback: V8Object?): V8Object {
        // The previous twin is released and cleared before anything else, so passing null removes
        // both the native listener and the held script object.
        refreshListenerTwin?.release()
        refreshListenerTwin = null
        if (callback == null) {
            view.setOnRefreshLoadMoreListener(null)
        } else {
            // This twin is captured by the listener below; once a later call releases it, pending
            // async tasks see isReleased and return without calling into the script.
            val voTwin = callback.twin()
            refreshListenerTwin = voTwin
            /**
             * 设置刷新或加载监听器
             */
            view.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    melodyRuntime.async {
                        if (voTwin.isReleased) return@async
                        // getObject returns a new handle on each event, and it is released after
                        // the call whether or not it held a function.
                        val jsFunction = voTwin.getObject("onLoadMore")
                        if (jsFunction is V8Function) {
                            jsFunction.call(null, runtime.arrayOf(mV8Object))
                        }
                        jsFunction.release()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    melodyRuntime.async {
                        if (voTwin.isReleased) return@async
                        val jsFunction = voTwin.getObject("onRefresh")
                        if (jsFunction is V8Function) {
                            jsFunction.call(null, runtime.arrayOf(mV8Object))
                        }
                        jsFunction.release()
                    }
                }
            })
        }
        return mV8Object
    }

    /**
     * Header and footer are set without a refresh, and only the item builder triggers
     * resetAdapter, so all three changes cause one rebuild.
     */
    private fun setWidgetsNative(
        header: JsWidget.Builder<*>?, footer: JsWidget.Builder<*>?, item: JsWidget.Builder<*>?
    ) {
        adapter.setHeaderBuilder(
            header, needRefresh = false
        )
        adapter.setFooterBuilder(
            footer, needRefresh = false
        )
        adapter.setItemBuilder(
            item, needRefresh = true
        )
    }

    override fun setWidgets(builders: V8Object): V8Object {
        // An undefined key becomes null and clears that builder; each object that is present is
        // resolved through its builderId.
        setWidgetsNative(builders.getObject("header").let { if (it.isUndefined) null else it }?.let {
            melodyRuntime.getModule(JsWidgetModule.KEY)
                .getCreatedBuilder(it.executeStringFunction("builderId", runtime.arrayOf()))
        },
            builders.getObject("footer").let { if (it.isUndefined) null else it }?.let {
                melodyRuntime.getModule(JsWidgetModule.KEY)
                    .getCreatedBuilder(it.executeStringFunction("builderId", runtime.arrayOf()))
            },
            builders.getObject("item").let { if (it.isUndefined) null else it }?.let {
                melodyRuntime.getModule(JsWidgetModule.KEY)
                    .getCreatedBuilder(it.executeStringFunction("builderId", runtime.arrayOf()))
            })
        return mV8Object
    }

    override fun smoothScrollToPosition(vararg _params: Any?): V8Object {
        val position =
            (_params.firstOrNull() as? Int).scriptNotNull { "方法->${jsObjectName}.smoothScrollToPosition(position?,[offset],[duration])执行异常，position不允许为空" }
        val offset = _params.getOrNull(1) as? Int
        val time = (_params.getOrNull(2) as? Int) ?: 500
        scriptPostUiTask {
            // The duration is handed to the layout manager before the scroll starts, so the scroll
            // uses the given time.
            layoutManager.setSmoothTypeAndValue(1, time.toLong())
            layoutManager.smoothScrollToPositionWithOffset(
                view.context, position, offset
            )
        }
        return mV8Object
    }

    override fun widgets(): V8Object {
        // Builds a new V8 object on each call; entries are null for any builder that is not set.
        return V8Object(runtime).also {
            it.add("header", headerWidget())
            it.add("footer", footerWidget())
            it.add("item", itemWidget())
        }
    }

    /**
     * Records script options in wrapper properties until the widget exists, then applies them in
     * initWidget.
     */
    class Builder(melodyRuntime: MelodyRuntime) :
        JsWidget.Builder<JsList>(melodyRuntime), JsListBuilderAction {

        /**
         * Converts a script builder object into the native builder registered under its builderId;
         * null input gives null.
         */
        class BuilderWP(
            private val melodyRuntime: MelodyRuntime
        ) : AbstractWP<V8Object?, JsWidget.Builder<*>?>() {
            override fun convert(
                input: V8Object?, errorMsg: (() -> String)?
            ): JsWidget.Builder<*>? {
                if (input != null) {
                    return melodyRuntime.getModule(JsWidgetModule.KEY)
                        .getCreatedBuilder(
                            input.executeStringFunction(
                                "builderId", melodyRuntime.runtime.arrayOf()
                            )
                        )
                }
                return null
            }
        }

        /**
         * Values stay null until set, which lets initWidget skip options the script never gave.
         */
        private val isHorizontal = BooleanWP()

        private val headerWidget = BuilderWP(melodyRuntime)
        private val footerWidget = BuilderWP(melodyRuntime)
        private val itemWidget = BuilderWP(melodyRuntime)

        private val isHeaderVisible = BooleanWP()
        private val isFooterVisible = BooleanWP()

        private val isRefreshEnable = BooleanWP()
        private val isLoadMoreEnable = BooleanWP()

        private val isHasMoreData = BooleanWP()

        override fun setFooterWidget(builder: V8Object?): V8Object {
            footerWidget.set(builder)
            return mV8Object
        }

        override fun setHeaderWidget(builder: V8Object?): V8Object {
            headerWidget.set(builder)
            return mV8Object
        }

        override fun setIsFooterVisible(isVisible: Boolean): V8Object {
            isFooterVisible.set(isVisible)
            return mV8Object
        }

        override fun setIsHasMoreData(hasMoreData: Boolean): V8Object {
            isHasMoreData.set(hasMoreData)
            return mV8Object
        }

        override fun setIsHeaderVisible(isVisible: Boolean): V8Object {
            isHeaderVisible.set(isVisible)
            return mV8Object
        }

        override fun setIsHorizontal(value: Boolean): V8Object {
            isHorizontal.set(value)
            return mV8Object
        }

        override fun setIsLoadMoreEnable(enable: Boolean): V8Object {
            isLoadMoreEnable.set(enable)
            return mV8Object
        }

        override fun setIsRefreshEnable(enable: Boolean): V8Object {
            isRefreshEnable.set(enable)
            return mV8Object
        }

        override fun setItemWidget(builder: V8Object): V8Object {
            itemWidget.set(builder)
            return mV8Object
        }

        override fun setWidgets(builders: V8Object): V8Object {
            setHeaderWidget(builders.getObject("header").let { if (it.isUndefined) null else it })
            setFooterWidget(builders.getObject("footer").let { if (it.isUndefined) null else it })
            setItemWidget(builders.getObject("item"))
            return mV8Object
        }

        override fun createWidget(): JsList {
            // The widget module creates the list under this builder's id.
            return melodyRuntime.getModule(JsWidgetModule.KEY).createWidget(id, JsList::class.java)
        }

        override fun initWidget(widget: JsWidget<*>): JsList {
            // Orientation is applied first so the later refresh and load-more calls are clamped
            // against the final orientation. Builders are installed with a single rebuild, and a
            // null visibility flag keeps the adapter's default of true.
            return super.initWidget(widget).apply {
                isHorizontal.value?.also {
                    setIsHorizontalNative(it)
                }
                setWidgetsNative(headerWidget.value, footerWidget.value, itemWidget.value)
                setIsHeaderAndFooterVisibleNative(isHeaderVisible.value, isFooterVisible.value)
                isRefreshEnable.value?.also {
                    setIsRefreshEnableNative(it)
                }
                isLoadMoreEnable.value?.also {
                    setIsLoadMoreEnableNative(it)
                }
                isHasMoreData.value?.also {
                    setIsHasMoreDataNative(it)
                }
            }
        }
    }
}
