/*
 * Overlays the bounds of accessibility nodes on the screen and reports node details when touched.
 * refresh turns a list of accessibility windows into a NodeInfoTree via AccUtil. onDraw outlines
 * every node, coloured by its top-level branch, with covered nodes in grey. Pressing or moving a
 * finger looks up the uppermost node, clickable node and long-clickable node under the raw screen
 * point and highlights them. A confirmed single tap sends the chosen node's ancestor chain through
 * Mdb.send, and a double tap sends the whole tree under that node's root.
 */
package com.dordevo.auto.core.panel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityWindowInfo
import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.plugin.Mdb

class NodeBoundsView : View {
    /**
     * Filled by getLocationOnScreen in onDraw; index 1 is the view's top edge on screen, which is
     * used to shift node rects into view space.
     */
    private val viewLocation = IntArray(2)
    /**
     * Chosen by the index of a top-level child in childSorted; indexes past the end reuse the last
     * colour, so child 5 is drawn like child 3.
     */
    private val layerColors = listOf(
        /*
                第0层
            */
        Color.parseColor("#FFF31212"),
        /*
              第1层
          */
        Color.parseColor("#FFE9FF0D"),
        /*
            第2层
        */
        Color.parseColor("#FF00E2FF"),
        /*
            第3层及以上
        */
        Color.parseColor("#FFFF00FF")
    )

    private val beCoveredNodeColor = Color.parseColor("#FFCCCCCC")

    private val lastTouchColor = Color.parseColor("#FF00F419")

    /**
     * Same green as lastTouchColor but with a low alpha byte, so the clickable fill stays
     * see-through over the outlines beneath it.
     */
    private val lastClickableColor = Color.parseColor("#2200F419")

    /**
     * Null until refresh runs; until then onDraw draws nothing and both coordinate lookups return
     * early.
     */
    private var rootNodeInfoTree: AccUtil.NodeInfoTree? = null

    /**
     * The three highlight fields are set together from one lookup in updateCurNode and are cleared
     * together in clearHighLightNode.
     */
    private var lastNode: AccUtil.NodeInfoTree? = null

    private var lastClickableNode: AccUtil.NodeInfoTree? = null

    private var lastLongClickableNode: AccUtil.NodeInfoTree? = null

    private val paint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        this.flags = Paint.ANTI_ALIAS_FLAG
        strokeWidth = 3.0f
    }

    private val lastClickableNodePaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        this.flags = Paint.ANTI_ALIAS_FLAG
        color = lastClickableColor
        strokeWidth = 3.0f
    }

    private val lastNodePaint: Paint = Paint().apply {
        this.style = Paint.Style.STROKE
        this.flags = Paint.ANTI_ALIAS_FLAG
        color = this@NodeBoundsView.lastTouchColor
        strokeWidth = 3.0f
    }

    /**
     * Receives every touch event from onTouchEvent but acts only on confirmed single taps and
     * double taps; both constructors build the same listener.
     */
    private val detector: GestureDetector

    constructor(context: Context) : super(context) {
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                printNodeInfo(e.rawX.toInt(), e.rawY.toInt())
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                printNodeInfo(e.rawX.toInt(), e.rawY.toInt(), true)
                return true
            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                printNodeInfo(e.rawX.toInt(), e.rawY.toInt())
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                printNodeInfo(e.rawX.toInt(), e.rawY.toInt(), true)
                return true
            }
        })
    }

    private fun clearHighLightNode() {
        lastNode = null
        lastClickableNode = null
        lastLongClickableNode = null
    }

    /**
     * Uses locals instead of the highlight fields, so printing never changes what is drawn.
     */
    private fun printNodeInfo(rawX: Int, rawY: Int, allNodeInfo: Boolean = false) {
        rootNodeInfoTree?:return
        // Raw screen coordinates are passed because the tree holds screen-space rects; the result
        // is read as node, clickable node and long-clickable node, and any of these may be null.
        val targetNodes = with(AccUtil) { rootNodeInfoTree!!.uppermostNodeByCoordinate(rawX,rawY) }
        targetNodes?:return

        val lastNode = targetNodes[0]
        val lastClickableNode = targetNodes[1]
        val lastLongClickableNode = targetNodes[2]
        
        // With no hit node nothing is printed, even if a clickable or long-clickable node came
        // back.
        if (lastNode == null) {
            Mdb.send(0, "该坐标(${rawX},${rawY})下没有可用控件")
            return
        }

        Mdb.send(0, "<------------坐标(${rawX},${rawY})------------>")

        val windowInfo = lastNode.nodeInfo?.window

        Mdb.send(0, "窗口信息:${windowInfo?.let { with(AccUtil) { it.windowInfoToString() } }}")

        // A double tap prints every node under the hit node's root; the indent is two dashes per
        // layer, so layer 2 gets "----" and layer 0 gets none, because 1..0 is an empty range.
        if (allNodeInfo) {
            // 获取窗口下所有边栏信息
            with(AccUtil) { lastNode.root.forEach(false) { layer, index, nodeInfoTree ->

                // 缩进
                val shrinkStyle = (1..layer).joinToString("") { "--" }

                // Flags accumulate, so one node can carry several marks, for example when the hit
                // node is also the clickable one.
                var nodeFlag = ""
                if (nodeInfoTree == lastNode) {
                    nodeFlag += "<已选中>"
                }

                if (nodeInfoTree == lastClickableNode) {
                    nodeFlag += "<可点击>"
                }

                if (nodeInfoTree == lastLongClickableNode) {
                    nodeFlag += "<可长按>"
                }

                val nodeInfoStr = nodeInfoTree.nodeInfo?.let { with(AccUtil) { it.details(true) } }
                Mdb.send(0, "$shrinkStyle[$layer]($index)$nodeFlag$nodeInfoStr")
                true
            } }
        } else {
            // 仅获取选中控件信息
            val parentNodes = ArrayList<AccUtil.NodeInfoTree>()
            // Climbs parent links from the hit node to the root; reversing puts the root first, so
            // for root, A, B the lines read [0], [1], [2] with B last.
            var node: AccUtil.NodeInfoTree? = lastNode
            while (node != null) {
                parentNodes.add(node)
                node = node.parent
            }
            parentNodes.reversed().withIndex().toList().forEach {
                val layer = it.index

                var nodeFlag = ""
                if (it.value == lastClickableNode) {
                    nodeFlag += "<可点击>"
                }

                if (it.value == lastLongClickableNode) {
                    nodeFlag += "<可长按>"
                }

                val index = it.value.index
                val nodeInfoStr = it.value.nodeInfo?.let { info -> with(AccUtil) { info.details(true) } }
                Mdb.send(0, "[$layer]($index)$nodeFlag$nodeInfoStr")
            }
        }
    }

    /**
     * Runs on each down and move event, so the highlight follows the finger. A null lookup keeps
     * the previous highlight, and invalidate schedules onDraw to show the new picks.
     */
    private fun updateCurNode(x: Int, y: Int) {
        rootNodeInfoTree?:return
        val targetNodes = with(AccUtil) { rootNodeInfoTree!!.uppermostNodeByCoordinate(x,y) }
        targetNodes?:return

        lastNode = targetNodes[0]
        lastClickableNode = targetNodes[1]
        lastLongClickableNode = targetNodes[2]
        invalidate()
    }

    /**
     * Draw order matters: all outlines come first, then the translucent clickable fill, then the
     * hit node's outline, so that outline stays on top.
     */
    override fun onDraw(canvas: Canvas) {
        getLocationOnScreen(viewLocation)

        // 逐层绘制边栏
        rootNodeInfoTree?.childSorted?.withIndex()?.forEach {
            val layer = it.index

            // 为不同的图层设置不同颜色的边框
            val borderColor = layerColors.getOrNull(layer)?:layerColors.last()

            val childNode = it.value
            // Null children are skipped, but the layer index still advances, so each colour stays
            // tied to its position.
            childNode?:return@forEach
            // Covered nodes are drawn grey whatever their layer.
            with(AccUtil) { childNode.forEach { _, _, nodeInfoTree  ->
                paint.color = if (nodeInfoTree.beCovered) beCoveredNodeColor else borderColor
                // Only y is shifted by the view's screen top; x is used as is. With the view at
                // y=60, a node spanning 100 to 300 draws from 40 to 240, and the top is clamped at
                // 0 and the bottom at the view height.
                canvas.drawRect(
                    nodeInfoTree.drawRect.left.toFloat(),
                    (nodeInfoTree.drawRect.top.toFloat() - viewLocation[1]).coerceAtLeast(0F),
                    nodeInfoTree.drawRect.right.toFloat(),
                    (nodeInfoTree.drawRect.bottom.toFloat() - viewLocation[1]).coerceAtMost(height.toFloat()),
                    paint
                )
                true
            } }
        }

        // 高亮最上层可点击控件
        lastClickableNode?.let { clickableNode ->
            canvas.drawRect(
                clickableNode.drawRect.left.toFloat(),
                (clickableNode.drawRect.top.toFloat() - viewLocation[1]).coerceAtLeast(0F),
                clickableNode.drawRect.right.toFloat(),
                (clickableNode.drawRect.bottom.toFloat() - viewLocation[1]).coerceAtMost(height.toFloat()),
                lastClickableNodePaint
            )
        }

        // 高亮最上层控件
        lastNode?.let { node ->
            canvas.drawRect(
                node.drawRect.left.toFloat(),
                (node.drawRect.top.toFloat() - viewLocation[1]).coerceAtLeast(0F),
                node.drawRect.right.toFloat(),
                (node.drawRect.bottom.toFloat() - viewLocation[1]).coerceAtMost(height.toFloat()),
                lastNodePaint
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?:return false

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> updateCurNode(event.rawX.toInt(), event.rawY.toInt())
        }

        // The detector also gets the events that updateCurNode already handled, so taps are still
        // recognised while highlighting.
        detector.onTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to this view, and the detector needs
        // those later events, including the up event.
        return true
    }

    /**
     * Highlights are cleared first because they point into the old tree; invalidate then redraws
     * from the new one.
     */
    fun refresh(windowList: List<AccessibilityWindowInfo>) {
        clearHighLightNode()
        rootNodeInfoTree = with(AccUtil) { windowList.nodeInfoTree() }
        invalidate()
    }
}
