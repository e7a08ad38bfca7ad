/*
 * Shows an accessibility layout inspector as two floating windows: a full-screen drawing layer
 * that outlines node bounds, and a side control panel with buttons. A background job watches
 * overlay permission, accessibility service state and the enable flag, and calls show() when all
 * three hold and dismiss() otherwise. The companion flag `state`, changed only inside the
 * synchronized show() and dismiss(), stops repeated signals from posting duplicate create or
 * teardown work. Window creation and removal are posted to the UI through postUiTask. close()
 * cancels the watcher before dismissing, so the flow cannot reopen the windows afterwards.
 */
package com.dordevo.auto.core.panel

import android.annotation.SuppressLint
import android.provider.Settings
import android.view.Gravity
import android.view.accessibility.AccessibilityWindowInfo
import androidx.annotation.MainThread
import com.dordevo.auto.AccService
import com.dordevo.auto.AccState
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.plugin.Mdb
import com.dordevo.auto.core.postUiTask
import com.dordevo.auto.runtime.MCloseable
import com.dordevo.auto.util.dp
import com.dordevo.auto.util.ui.ExpandView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 布局查看器
 */
class LayoutInspector : MCloseable {

    /**
     * 控制层接管器
     */
    private var controllerView: ExpandView? = null

    /**
     * DrawView
     */
    private var drawView: NodeBoundsView? = null

    // 显示/隐藏绘制层按钮在控制面板中的位置为 2（刷新、打印之后）
    private val showDrawLayerItem: ExpandView.PanelItemConfig = ExpandView.PanelItemConfig(
        drawableRes = R.drawable.layout_inspector_icon_show,
        onClickListener = {
            controllerView?.replacePanelItem(hideDrawLayerItem, 2)
            showDrawLayer()
        }
    )

    /**
     * Each toggle item swaps itself for the other at panel index 2 (refresh is 0, print is 1).
     * Both lambdas run only on click, after both properties exist, so the forward reference in
     * showDrawLayerItem resolves. Until controllerView is set, the `?.` makes the swap a no-op.
     */
    private val hideDrawLayerItem: ExpandView.PanelItemConfig = ExpandView.PanelItemConfig(
        drawableRes = R.drawable.layout_inspector_icon_hide,
        onClickListener = {
            controllerView?.replacePanelItem(showDrawLayerItem, 2)
            hideDrawLayer()
        }
    )

    /**
     * 布局查看器的启用开关
     */
    val enableFlow = MutableStateFlow(MelodyClient.Config.layoutInspectorEnable)

    /**
     * 查看器监听任务
     */
    val job: Job = GlobalScope.launch {
        // combine emits each time any of the three flows changes. The lambda returns nothing
        // useful, so collect() only drives it. The job runs on GlobalScope's dispatcher, not the
        // UI thread, which is why show() and dismiss() synchronize and post their window work.
        combine(
            PermissionWatcher.canDrawOverlaysStateFlow,
            AccService.stateFlow,
            enableFlow
        ) { canDrawOverlays: Boolean, accState: AccState, enable: Boolean ->
            if (canDrawOverlays && accState is AccState.Active && enable) {
                show()
            } else {
                dismiss()
            }
        }.collect()
    }

    /**
     * 创建控制层浮窗
     */
    @SuppressLint("RtlHardcoded")
    private fun createControlLayer() {
        // An existing float with this tag means creation already happened, so repeated calls never
        // stack a second panel.
        if (EasyFloat.existTag(controllerTag)) {
            return
        }
        EasyFloat.with(AutoInitializer.INSTANCE)
            .setTag(controllerTag)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_LEFT)
            .setGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
            .setAppFloatAnimator(null)
            .setAppFloatInterruptEvent(interceptBackEvent = false, interceptKeyEvent = false)
            .setLayout(R.layout.layout_layout_inspector_controller) { view ->
                val expandView: ExpandView = view.requireViewById(R.id.layout_inspector_expandView)

                // The margin is read from EasyFloat on every call, so expansion uses wherever the
                // float currently sits.
                expandView.setMarginProvider(object : ExpandView.MarginProvider {
                    override fun getAmbientMargin(): ExpandView.DirectionData<Int> {
                        val margin = EasyFloat.getAppFloatMargin(controllerTag)
                        return ExpandView.DirectionData(
                            margin.left, margin.top, margin.right, margin.bottom
                        )
                    }
                })
                expandView.setExpandDirection(ExpandView.ExpandDirection.RIGHT)
                expandView.updatePanelConfig(
                    ExpandView.PanelConfig(
                        switchRadius = 16.dp().toFloat(),
                        switchDrawableRes = R.drawable.layout_inspector_icon_swtich,
                        switchColor = expandView.resources.getColor(R.color.colorPrimaryVariant, null),
                        panelRadius = 20.dp().toFloat(),
                        panelColor = expandView.resources.getColor(R.color.colorPrimary, null),
                        collapseAfterClickItem = false
                    )
                )
                // The order of addPanelItem calls fixes the indices that replacePanelItem relies
                // on: refresh 0, print 1, draw toggle 2.
                expandView.addPanelItem(
                    ExpandView.PanelItemConfig(
                        drawableRes = R.drawable.layout_inspector_icon_refresh,
                        onClickListener = { refresh() }
                    )
                )
                // A short click prints only windows that pass AccUtil's isValid. A long click
                // includes every window and returns true to consume the event.
                expandView.addPanelItem(
                    ExpandView.PanelItemConfig(
                        drawableRes = R.drawable.layout_inspector_icon_print,
                        onClickListener = { printNodeInfo(false) },
                        onLongClickListener = {
                            printNodeInfo(true)
                            true
                        }
                    )
                )
                // The panel starts with the "show" item because the drawing layer is hidden
                // shortly after it is created.
                expandView.addPanelItem(showDrawLayerItem)
                controllerView = expandView
            }
            .create()
    }

    /**
     * 创建绘制层浮窗
     */
    private fun createDrawLayer() {
        if (EasyFloat.existTag(inspectorTag)) {
            return
        }
        // Match-parent in both directions with dragging disabled, so drawn bounds line up with
        // screen coordinates.
        EasyFloat.with(AutoInitializer.INSTANCE)
            .setTag(inspectorTag)
            .setDragEnable(false)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setAppFloatInterruptEvent(interceptBackEvent = false, interceptKeyEvent = false)
            .setMatchParent(widthMatch = true, heightMatch = true)
            .setAppFloatAnimator(null)
            .setLayout(R.layout.layout_layout_inspector_cavas) { view ->
                drawView = view.findViewById(R.id.layout_inspector_nodeBoundsView)
            }
            .create()

        // The drawing layer is hidden 500 ms after creation. It becomes visible only through the
        // show toggle.
        postUiTask {
            delay(500)
            EasyFloat.hideAppFloat(inspectorTag)
        }
    }

    @Synchronized
    internal fun dismiss() {
        // Already dismissed means nothing to tear down. `state` flips before posting, so a second
        // call arriving while the first is queued returns here.
        if (!state) {
            return
        }
        state = false
        postUiTask {
            EasyFloat.dismissAppFloat(inspectorTag)
            EasyFloat.dismissAppFloat(controllerTag)
            // Dropping the references makes later refresh() calls and toggle swaps no-ops until
            // the windows are created again.
            drawView = null
            controllerView = null
        }
    }

    /**
     * 获取全部符合条件的窗口，按窗口的渲染顺序排列
     *
     * @param clickable 是否仅保留有效窗口
     *
     */
    private fun getWindows(clickable: Boolean): List<AccessibilityWindowInfo> {
        // If the service instance or its window list is null, the result is empty. Windows are
        // sorted by ascending layer and then reversed so the topmost comes first; layers 1, 5, 3
        // come out as 5, 3, 1. Passing false skips filtering.
        return AccService.instance?.windows?.filter { data ->
            !clickable || with(AccUtil) { data.isValid }
        }?.sortedBy { data: AccessibilityWindowInfo ->
            data.layer
        }?.asReversed() ?: emptyList()
    }

    private fun hideDrawLayer() {
        if (!EasyFloat.existTag(inspectorTag)) {
            return
        }
        EasyFloat.hideAppFloat(inspectorTag)
    }

    /**
     * 输出屏幕的节点信息
     *
     * @param includeSystemWindow 是否包含系统窗口
     *
     */
    private fun printNodeInfo(includeSystemWindow: Boolean) {
        Mdb.send(
            0,
            "<------------屏幕节点信息" + (if (includeSystemWindow) "[包含系统窗口]" else "") + "------------>"
        )
        // Including system windows means asking for the unfiltered list, hence the negation.
        val windowsList = getWindows(!includeSystemWindow)
        //打印基础参数
        Mdb.send(0, "共有${windowsList.size}个可交互窗口")
        // The first pass prints one numbered summary line per window, starting at 1, and tags the
        // active window.
        windowsList.forEachIndexed { index, data ->
            val position = "[窗口${index + 1}]"
            val accTag = if (data.isActive) {
                "[活跃窗口]"
            } else {
                ""
            }
            Mdb.send(0, position + accTag + with(AccUtil) { data.windowInfoToString() })
        }
        // The second pass dumps each window's full node tree, in the same top-first order.
        windowsList.forEachIndexed { index, data ->
            val rootTag = index + 1
            Mdb.send(0, "")
            Mdb.send(0, "<------------第${rootTag}层窗口------------>")
            Mdb.send(0, "[窗口信息]${with(AccUtil) { data.windowInfoToString() }}")
            with(AccUtil) {
                val root = data.nodeInfoTree()
                // The prefix repeats "--" tier times: tier 3 gives six dashes, and tier 0 gives
                // none because 1..0 is empty.
                root?.forEach(false) { tier: Int, index: Int, data: AccUtil.NodeInfoTree ->
                    //打印层级深度
                    val head = (1..tier).joinToString("") {
                        "--"
                    }
                    //打印节点详情
                    Mdb.send(
                        0,
                        "$head[${tier}]($index)${data.nodeInfo?.details(true)}"
                    )
                    true
                }
            }
        }
    }

    /**
     * 显示绘制层与控制层浮窗
     */
    @Synchronized
    internal fun show() {
        // Already shown means the windows exist or are queued, so nothing is posted twice.
        if (state) {
            return
        }
        state = true
        // The drawing layer is created before the control layer, and each create returns early if
        // its tag already exists.
        postUiTask {
            createDrawLayer()
            createControlLayer()
        }
    }

    /**
     * If the layer has not been created yet, nothing is shown. After showing, refresh() redraws so
     * the bounds match the current screen.
     */
    private fun showDrawLayer() {
        if (!EasyFloat.existTag(inspectorTag)) {
            return
        }
        EasyFloat.showAppFloat(inspectorTag)
        refresh()
    }


    /**
     * 刷新当前的屏幕节点，此方法必须在主线程执行
     */
    @MainThread
    fun refresh() {
        // Permission is checked again here, since the button can be pressed before the watcher
        // reacts to a revoked permission; the user gets a message through Mdb instead.
        if (!Settings.canDrawOverlays(AutoInitializer.INSTANCE)) {
            Mdb.send(0, "缺少悬浮窗权限，无法刷新布局查看内容")
            return
        }
        // Only windows passing isValid are drawn. A null drawView, before creation or after
        // dismiss, means nothing happens.
        drawView?.refresh(getWindows(true))
    }

    companion object {
        /**
         * 对接查看器信息层的浮窗Tag
         */
        private const val inspectorTag = "LayoutInspectorDrawLayer"

        /**
         * 对接查看器信息层的控制器浮窗Tag
         */
        private const val controllerTag = "LayoutInspectorControlLayer"

        /**
         * 查看器状态
         */
        @Volatile
        var state = false
            /**
             * The flag lives in the companion, so it is shared by every LayoutInspector instance,
             * and only show() and dismiss() write it.
             */
            private set
    }

    /**
     * Cancelling and joining first ensures the combine block cannot call show() after the dismiss
     * that follows.
     */
    override suspend fun close() {
        job.cancelAndJoin()
        dismiss()
    }
}
