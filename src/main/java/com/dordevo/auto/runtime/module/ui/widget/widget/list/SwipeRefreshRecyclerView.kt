/*
 * A SmartRefreshLayout that hosts one RecyclerView, with a classic header and footer. Both
 * constructors run initView, which adds the list and turns refresh and load-more off until they
 * are enabled. A default listener ends each refresh or load after 1500 ms. onSizeChanged keeps the
 * list's size equal to the layout's size.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class SwipeRefreshRecyclerView : SmartRefreshLayout {

    /**
     * The RecyclerView is created on first access, which happens in initView through addView.
     */
    val recyclerView: RecyclerView by lazy { RecyclerView(context) }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    private fun initView() {
        addView(recyclerView)
        setRefreshHeader(ClassicsHeader(context))
        setRefreshFooter(ClassicsFooter(context))
        setEnableRefresh(false)
        setEnableLoadMore(false)
        setEnableAutoLoadMore(false)
        setEnableOverScrollBounce(true)
        setEnableLoadMoreWhenContentNotFull(true)
        setEnableScrollContentWhenRefreshed(true)
        setHeaderHeight(100f)
        setFooterHeight(65f)
        // Without this listener, a started refresh or load would only end when another caller
        // finishes it.
        setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.finishRefresh(1500)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMore(1500)
            }
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The layout params are reassigned only when the size differs, which avoids extra layout
        // passes when the list already matches.
        if (recyclerView.width != w || recyclerView.height != h) {
            recyclerView.layoutParams = SmartRefreshLayout.LayoutParams(w, h)
        }
    }

    /**
     * Exposes the layout's refresh-enabled flag, mEnableRefresh, as a read-only property.
     */
    val isRefreshEnable: Boolean
        get() = mEnableRefresh

}
