/*
 * Reads the accessibility tree and window list that AccService exposes and turns them into tap
 * coordinates, node snapshots, traversals and text dumps. NodeInfoTree holds a snapshot of one
 * window or of all windows; trim then walks its children in drawing order, subtracting sibling
 * rectangles with usefulRect to mark nodes whose visible area is fully covered.
 * bestCoordinatesToPress uses the same rectangle subtraction against the windows in front of a
 * node's window, then picks a centre point. Node traversals share the MAX_ITERATED_COUNT cap,
 * which bounds the visits of one traversal. Foreground-app checks read the active window first and
 * fall back to usage-stats events.
 */
package com.dordevo.auto.core.acc

import android.accessibilityservice.AccessibilityService
import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.view.Display
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import androidx.annotation.RequiresApi
import com.dordevo.auto.AccService
import com.dordevo.auto.ActiveWindowInfo
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.MdLogRecorder
import com.dordevo.auto.util.Device
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.SuperSlowApi
import com.dordevo.auto.util.getRealDisplaySize
import com.lzf.easyfloat.utils.DisplayUtils
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.util.MResult

object AccUtil {
    /**
     * Screen size is read once, when the object is first used, so a later rotation or display
     * change is not reflected in these values or in the checks that compare against them.
     */
    val realWidthPixels = getRealDisplaySize(AutoInitializer.INSTANCE).x
    val realHeightPixels = getRealDisplaySize(AutoInitializer.INSTANCE).y


    /**
     * With the default timeout of 0 this reads the current info once. Otherwise it polls every 5
     * ms until the info reports complete or the timeout passes, and then returns whatever was last
     * read, which may still be incomplete or null.
     */
    private fun activeWindowInfo(timeout: Long = 0L): ActiveWindowInfo? {
        var itInfo = AccService.instance?.curExactActiveWindowInfo
        if (itInfo?.isComplete() != true && timeout > 0L) {
            val start = SystemClock.elapsedRealtime()
            while (true) {
                SystemClock.sleep(5L)
                itInfo = AccService.instance?.curExactActiveWindowInfo
                if (itInfo?.isComplete() == true || SystemClock.elapsedRealtime() - start >= timeout) {
                    break
                }
            }
        }
        return itInfo
    }

    /**
     * Shared by every leaf node; it has no slots, so nothing is ever written into it.
     */
    private val EmptyChild = emptyArray<NodeInfoTree?>()

    // Snapshot of a node and its children, with the children also kept in drawing order
    class NodeInfoTree(
        val nodeInfo: AccessibilityNodeInfo?,
        val drawRect: Rect,
        val parent: NodeInfoTree?,
        val index: Int,
        val childSorted: Array<NodeInfoTree?>,
        val child: Array<NodeInfoTree?>
    ) {
        // A node counts as covered if it or any of its ancestors is covered
        var beCovered = false
            get() {
                // The stored flag only records this node's own trim result; the getter walks up
                // parent links, so a child of a covered node reads as covered even though trim
                // never visited it.
                if (field) return field
                return if (parent != null) parent.beCovered else false
            }

        // Follows parent links to the topmost node. Trees built per window have a null parent at
        // the window root, so this stops there and not at the combined root.
        val root: NodeInfoTree get() = parent?.root ?: this
    }

    /**
     * Missing info prints as the text "null" for both fields, not as an empty string.
     */
    fun activeWindowDigestToString(): String = activeWindowInfo().let { itInfo ->
        "packageName:${itInfo?.packageName}, windowName:${itInfo?.className}"
    }

    // return (click.x, click.y)
    @SuppressLint("CheckResult")
    fun bestCoordinatesToPress(
        nodeInfo: AccessibilityNodeInfo,
        rect: Rect
    ): Pair<Int, Int> {
        // Check window validation area
        nodeInfo.usefulWindowSize().let {
            // Rect.intersect only changes rect when the two overlap, and it changes the caller's
            // Rect in place, so the clipped bounds are visible to the caller after return.
            if (!it.isEmpty) rect.intersect(it)
        }
        var maybeIntersections = listOf(rect)

        // Subtract the areas of the windows in front of the node's window
        val tmp = Rect()
        // The loop treats windows listed before the node's own window as lying in front of it.
        // Each one is cut out of the remaining pieces, and the break stops at the node's window so
        // that windows behind it are ignored.
        AccService.instance?.windows?.usefulWindows()?.let { allWindows ->
            for (window in allWindows) {
                if (window.id == nodeInfo.windowId) break
                window.getBoundsInScreen(tmp)
                maybeIntersections = maybeIntersections.usefulRect(tmp)
            }
        }

        // Choose the biggest rect
        var maybeBest: Rect? = null
        // Pieces are ranked by width + height, not by area, and ties keep the earlier piece. For
        // example, 100x10 (110) beats 50x50 (100).
        maybeIntersections.iterator().let { itor ->
            if (itor.hasNext()) {
                var best = itor.next()
                maybeBest = best
                if (itor.hasNext()) {
                    var bestPower = best.width() + best.height()
                    do {
                        val maybeNext = itor.next()
                        val maybeNextPower = maybeNext.width() + maybeNext.height()
                        if (bestPower < maybeNextPower) {
                            best = maybeNext
                            maybeBest = maybeNext
                            bestPower = maybeNextPower
                        }
                    } while (itor.hasNext())
                }
            }
        }

        // When every piece was cut away, the list is empty and the fallback taps the centre of the
        // clipped rect even though it is covered.
        return if (maybeBest != null) {
            maybeBest!!.centerX() to maybeBest!!.centerY()
        } else { // Fallback
            rect.centerX() to rect.centerY()
        }
    }

    /**
     * Lists attributes only when present and appends flags only when true; the verbose parameter
     * does not change the output.
     */
    fun AccessibilityNodeInfo.details(verbose: Boolean): String =
        StringBuilder("name:$className").also {
            viewIdResourceName?.let { itId ->
                it.append(", id:${itId}")
            }
            text?.let { itText ->
                it.append(", text:${itText}")
            }
            contentDescription?.let { itDesc ->
                it.append(", desc:${itDesc}")
            }
            val rect = rect
            it.append(", bounds:[${rect.left},${rect.top},${rect.right},${rect.bottom}]")
            collectionInfo?.let { itCollection ->
                it.append(", collectionInfo:[${itCollection.rowCount}x${itCollection.columnCount}]")
            }
            collectionItemInfo?.let { itItem ->
                it.append(", collectionItemInfo:(r=${itItem.rowIndex},c=${itItem.columnIndex},isHeading=${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isHeading else itItem.isHeading})")
            }
            if (isEnabled) it.append(", enable")
            if (isClickable) it.append(", clickable")
            if (isLongClickable) it.append(", longClickable")
            if (isScrollable) it.append(", scrollable")
            if (isVisibleToUser) it.append(", visible")
            if (isEditable) it.append(", editable")
            if (isCheckable) it.append(", checkable")
            if (isFocusable) it.append(", focusable")
            if (isFocused) it.append(", focused")
            if (isSelected) it.append(", selected")
            if (isChecked) it.append(", checked")
            childCount.let { li ->
                if (li != 0) {
                    it.append(", childCount:$li")
                }
            }
        }.toString()


    /**
     * Values not matched here print with their raw number after the arrow.
     */
    fun Int.eventTypeToString(): String = when (this) {
        AccessibilityEvent.TYPE_VIEW_CLICKED -> "ViewClicked"
        AccessibilityEvent.TYPE_VIEW_LONG_CLICKED -> "ViewLongClicked"
        AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> "WindowStateChanged"
        AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED -> "NotificationStateChanged"
        AccessibilityEvent.TYPE_VIEW_SCROLLED -> "ViewScrolled"
        AccessibilityEvent.TYPE_WINDOWS_CHANGED -> "WindowChanged"
        268435456 -> "ActiveWindowChanged"
        else -> "UselessEvent->$this"
    }

    // Return: true to continue into the subtree; null nodes are skipped
    fun NodeInfoTree.forEach(
        sorted: Boolean = true,
        callback: (depth: Int, index: Int, nodeInfoTree: NodeInfoTree) -> Boolean
    ) {
        // Visits nodes depth first in pre-order. Returning false skips only that node's subtree
        // and moves on to its siblings, unlike iterate, where false stops the whole walk.
        fun forEachInner(
            f: (depth: Int, index: Int, nodeInfoTree: NodeInfoTree) -> Boolean,
            sorted: Boolean,
            depth: Int, index: Int, nodeInfoTree: NodeInfoTree?
        ) {
            if (nodeInfoTree == null) return
            if (!f(depth, index, nodeInfoTree)) return
            // The index passed to the callback is the position in whichever array is walked, so
            // with sorted it is the drawing-order rank, not the child index.
            val sibling = if (sorted) nodeInfoTree.childSorted else nodeInfoTree.child
            for (i in sibling.indices) {
                forEachInner(f, sorted, depth + 1, i, sibling[i])
            }
        }
        forEachInner(callback, sorted, 0, 0, this)
    }

    /**
     * 获取节点的index,失败返回空
     */
    inline val AccessibilityNodeInfo.index: Int?
        get() {
            val p = parent ?: return null
            // Scans the parent's children and compares them with equals. Null means there is no
            // parent or no child matched.
            for (i in 0 until p.childCount) if (p.getChild(i) == this) return i
            return null
        }

    /**
     * 从后往前数的index
     */
    inline val AccessibilityNodeInfo.reverseIndex: Int?
        get() {
            val p = parent ?: return null
            // The last child gives 0 and the first gives childCount - 1; null has the same meaning
            // as in index.
            for (i in p.childCount - 1 downTo 0) if (p.getChild(i) == this) return p.childCount - 1 - i
            return null
        }

    /**
     * Returns true for the listed launcher package without consulting usage stats. Otherwise it
     * returns null when no top package can be found, and true exactly when Device.isPrimary()
     * matches whether the top package equals the active one. For example, primary with top equal
     * to active gives true, and primary with top different gives false.
     */
    fun getPrimary(activePackageName: String): Boolean? {
        return if (activePackageName == "com.miui.home") true
        else {
            val top = topPackageName()
            LsLog.i("Temp", "Foreground app, top:$top, active:$activePackageName")
            if (top == null) null
            else {
                val topIsActive = activePackageName == top
                if (Device.isPrimary() != topIsActive) false else true
            }
        }
    }

    /**
     * Each read allocates a new Rect filled with the node's screen bounds, so callers may change
     * it freely.
     */
    inline val AccessibilityNodeInfo.rect
        get() = Rect().apply { getBoundsInScreen(this) }

    /** 节点在屏幕中的区域; JvmName keeps it apart from the rect getter */
    @JvmName("rectOf")
    fun getRect(nodeInfo: AccessibilityNodeInfo): Rect = nodeInfo.rect

    /** 节点在父节点中的位置(从前往后), 失败返回空 */
    @JvmName("indexOf")
    fun getIndex(nodeInfo: AccessibilityNodeInfo): Int? = nodeInfo.index

    /** 节点在父节点中的位置(从后往前), 失败返回空 */
    @JvmName("reverseIndexOf")
    fun getReverseIndex(nodeInfo: AccessibilityNodeInfo): Int? = nodeInfo.reverseIndex


    val AccessibilityNodeInfo.isButton get() = checkViewClassName("android.widget.Button")
    val AccessibilityNodeInfo.isCheckBox get() = checkViewClassName("android.widget.CheckBox")
    val AccessibilityNodeInfo.isEditText get() = checkViewClassName("android.widget.EditText")
    val AccessibilityNodeInfo.isFrameLayout get() = checkViewClassName("android.widget.FrameLayout")
    val AccessibilityNodeInfo.isImageButton get() = checkViewClassName("android.widget.ImageButton")
    val AccessibilityNodeInfo.isImageView get() = checkViewClassName("android.widget.ImageView")
    val AccessibilityNodeInfo.isLinearLayout get() = checkViewClassName("android.widget.LinearLayout")
    val AccessibilityNodeInfo.isListView get() = checkViewClassName("android.widget.ListView")
    val AccessibilityNodeInfo.isRecyclerView get() = checkViewClassName("androidx.recyclerview.widget.RecyclerView")
    val AccessibilityNodeInfo.isRelativeLayout get() = checkViewClassName("android.widget.RelativeLayout")
    val AccessibilityNodeInfo.isTextView get() = checkViewClassName("android.widget.TextView")
    val AccessibilityNodeInfo.isView get() = checkViewClassName("android.widget.View")

    /**
     * A window passes if it is active, whatever its type, or if it is an application window.
     */
    inline val AccessibilityWindowInfo.isValid get() = isActive || type == AccessibilityWindowInfo.TYPE_APPLICATION

    /**
     * @callback: continue to iterate subtree view if return true,
     * first param of callback is view's layer, root with layer 0
     */
    fun AccessibilityNodeInfo.iterate(callback: (layer: Int, index: Int, nodeInfo: AccessibilityNodeInfo) -> Boolean) {
        // One counter covers the whole walk and also counts null children. When it reaches
        // MAX_ITERATED_COUNT the walk ends, so at most 4999 callbacks run.
        var iterCount = 0
        fun iterateImpl(
            layer: Int, index: Int,
            nodeInfo: AccessibilityNodeInfo?, callback: (layer: Int, index: Int, nodeInfo: AccessibilityNodeInfo) -> Boolean
        ): Boolean {
            iterCount++
            if (iterCount >= MAX_ITERATED_COUNT) return false
            if (nodeInfo == null) return true
            // A false from the callback aborts the entire traversal, not just this subtree.
            if (!callback(layer, index, nodeInfo)) return false
            val childCount = nodeInfo.childCount
            if (childCount == 0) return true
            for (i in 0 until childCount) if (!iterateImpl(
                    layer + 1,
                    i,
                    nodeInfo.getChild(i),
                    callback
                )
            ) return false
            return true
        }
        iterateImpl(0, 0, this, callback)
    }

    /**
     * @param layers layers to iterate into, e.g. [0..2]
     * @callback: continue to iterate subtree view if return true,
     * first param of callback is view's layer, root with layer 0
     */
    fun AccessibilityNodeInfo.iterateEnhance(
        layers: List<IntRange>,
        ignoreItChildrenList: List<String> = emptyList(),
        callback: (layer: Int, index: Int, nodeInfo: AccessibilityNodeInfo) -> Boolean
    ) {
        // Each call to iterateEnhance starts its own counter; the visit cap works the same way as
        // in iterate.
        var iterCount = 0
        fun iterateEnhanceImpl(
            layer: Int,
            index: Int,
            nodeInfo: AccessibilityNodeInfo?,
            layers: List<IntRange>,
            ignoreItChildrenList: List<String>,
            callback: (layer: Int, index: Int, nodeInfo: AccessibilityNodeInfo) -> Boolean
        ): Boolean {
            iterCount++
            if (iterCount >= MAX_ITERATED_COUNT) return false
            if (nodeInfo == null) return true
            // The callback runs only on layers inside one of the ranges, but nodes on other layers
            // are still descended through.
            if (layers.any { layer in it }) {
                if (!callback(layer, index, nodeInfo)) return false
            }
            if (nodeInfo.childCount == 0) return true
            // A listed class name stops descent into that node's children, though the node itself
            // was already reported if its layer matched.
            if (ignoreItChildrenList.contains(nodeInfo.className)) return true
            // Pruning checks whether any range overlaps the layers still below. For example, with
            // [0..2], at layer 2 the range 3..MAX_VALUE overlaps nothing, so the children are
            // never fetched.
            val nextLayerRange = (layer + 1)..Int.MAX_VALUE
            if (!layers.any {
                    max(nextLayerRange.first, it.first) <= min(nextLayerRange.last, it.last)
                }) return true
            for (i in 0 until nodeInfo.childCount) if (!iterateEnhanceImpl(
                    layer + 1,
                    i,
                    nodeInfo.getChild(i),
                    layers,
                    ignoreItChildrenList,
                    callback
                )
            ) return false
            return true
        }
        iterateEnhanceImpl(
            0, 0, this, layers, ignoreItChildrenList, callback
        )
    }

    fun navigationHeight(): Int {
        // Outside the first branch, only the first entry of the window list is inspected. It
        // counts as a navigation bar when it is a system window that reaches the screen bottom,
        // spans the full width and is under 200 px tall; otherwise the result is 0.
        if (Device.isHuawei()) return DisplayUtils.getNavigationBarCurrentHeight(AutoInitializer.INSTANCE)
        else AccService.instance?.windows?.firstOrNull()?.let { candidate ->
            val rect = Rect()
            candidate.getBoundsInScreen(rect)
            return if (
                candidate.type == AccessibilityWindowInfo.TYPE_SYSTEM &&
                rect.bottom >= realHeightPixels &&
                rect.width() == realWidthPixels && rect.height() < 200
            ) rect.height() else 0
        }
        // Reached only when there is no service or no window to inspect.
        return DisplayUtils.getNavigationBarCurrentHeight(AutoInitializer.INSTANCE)
    }

    /**
     * Writes one line per node as "layer,details". A null root gives only the marker text.
     */
    fun nodeInfoToString(nodeInfo: AccessibilityNodeInfo?): MdLogRecorder {
        val res = MdLogRecorder()
        val sb = StringBuilder()
        if (nodeInfo == null) {
            sb.append("root is null")
        }
        nodeInfo?.iterate { layer, _, node ->
            sb.append(layer).append(",")
                .append(node.details(true)).append("\n")
            true
        }
        res.log(sb)
        return res
    }


    /**
     * Serialises screenshot requests, so a second caller waits until the first callback has
     * resumed.
     */
    private val screenshotLock = Mutex()

    @RequiresApi(Build.VERSION_CODES.R)
    suspend fun takeScreenshot(): MResult<Bitmap> = screenshotLock.withLock {
        // The callback runs on a Dispatchers.Default executor. Every path, including a missing
        // service, resumes the continuation exactly once, so the lock is always released.
        suspendCancellableCoroutine { cont ->
            AccService.instance?.let {
                it.takeScreenshot(
                    Display.DEFAULT_DISPLAY, Dispatchers.Default.asExecutor(),
                    object : AccessibilityService.TakeScreenshotCallback {
                        override fun onSuccess(screenshot: AccessibilityService.ScreenshotResult) {
                            val hardwareBuffer = screenshot.hardwareBuffer
                            val hardwareBitmap = Bitmap.wrapHardwareBuffer(
                                hardwareBuffer, screenshot.colorSpace
                            )
                            // Copies the hardware bitmap into a software ARGB_8888 bitmap so that
                            // the wrapper and the hardware buffer can be released right away. A
                            // failed copy is reported as a failure result.
                            val bitmap = hardwareBitmap?.copy(Bitmap.Config.ARGB_8888, false)
                            hardwareBitmap?.recycle()
                            hardwareBuffer.close()
                            if (bitmap == null) cont.resume(MResult.Failure("截图失败:图片为空"))
                            else cont.resume(MResult.Success(bitmap))
                        }

                        override fun onFailure(errorCode: Int) {
                            cont.resume(MResult.Failure("截图失败:$errorCode"))
                        }
                    })
            } ?: cont.resume(MResult.Failure("截图失败:无障碍服务未启动"))
        }
    }

    /**
     * Scans usage events between now - range and now and keeps the last ACTIVITY_RESUMED one.
     */
    fun topPackageName(range: Long = 60000L): String? {
        val usageStatsManager =
            AutoInitializer.INSTANCE.getSystemService(UsageStatsManager::class.java)!!
        val time = System.currentTimeMillis()
        val usageEvents = usageStatsManager.queryEvents(time - range, time)
        val event = usageEvents ?: return null
        var lastResumeEvent: UsageEvents.Event? = null
        while (event.hasNextEvent()) {
            // A new Event is made on every pass because getNextEvent fills the object it is given,
            // and lastResumeEvent keeps a reference to it.
            UsageEvents.Event().let {
                event.getNextEvent(it)
                if (it.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    lastResumeEvent = it
                }
            }
        }

        return when {
            // When nothing is found, the window widens tenfold: 60,000 to 600,000 to 6,000,000 ms.
            // At 6,000,000 the check fails, so there are at most three queries before null.
            lastResumeEvent == null && range < 6000_000L -> topPackageName(range * 10)
            lastResumeEvent == null -> null
            else -> lastResumeEvent!!.packageName
        }
    }

    /**
     * Walks in drawing order and skips subtrees whose rect misses the point. Later hits overwrite
     * earlier ones, so each slot ends on the last match drawn. Result order is any node, enabled
     * clickable node, enabled long-clickable node; each may be null.
     */
    fun NodeInfoTree.uppermostNodeByCoordinate(x: Int, y: Int): Array<NodeInfoTree?> {
        var uppermostNode: NodeInfoTree? = null
        var uppermostClickableNode: NodeInfoTree? = null
        var uppermostLongClickableNode: NodeInfoTree? = null

        forEach { _, _, nodeInfoTree ->
            val nodeInfo = nodeInfoTree.nodeInfo
            if (!nodeInfoTree.drawRect.contains(x, y)) return@forEach false

            uppermostNode = nodeInfoTree

            if (nodeInfo != null && nodeInfo.isEnabled) {
                if (nodeInfo.isClickable) uppermostClickableNode = nodeInfoTree

                if (nodeInfo.isLongClickable) uppermostLongClickableNode = nodeInfoTree
            }

            return@forEach true
        }

        return arrayOf(uppermostNode, uppermostClickableNode, uppermostLongClickableNode)
    }

    /**
     * Empty when the node has no window. Otherwise the bottom is capped at screen height minus
     * navigation height; for example, 2400 - 130 caps it at 2270.
     */
    fun AccessibilityNodeInfo.usefulWindowSize(): Rect = Rect().apply {
        window?.getBoundsInScreen(this)
        if (!isEmpty) bottom = min(realHeightPixels - navigationHeight(), bottom)
    }


    // Only Huawei devices get their window list filtered
    fun List<AccessibilityWindowInfo>.usefulWindows(): List<AccessibilityWindowInfo> =
        if (!Device.isHuawei()) this
        else {
            // With no navigation height, the first three entries are dropped. Otherwise only
            // narrow (< 50 px) full-height windows touching the left or right edge are kept.
            if (navigationHeight() == 0) filterIndexed { index, _ -> index > 2 }
            else {
                val tmp = Rect()
                filter {
                    it.getBoundsInScreen(tmp)
                    when {
                        tmp.width() < 50 && tmp.height() == realHeightPixels &&
                                (tmp.left == 0 || tmp.right == realWidthPixels) -> true
                        else -> false
                    }
                }
            }
        }

    /**
     * Looks the id up in the service's digest cache; a miss prints "null" for both fields.
     */
    fun Int.windowDigestToString(): String = windowDigest().let { pair ->
        "packageName:${pair?.first}, windowName:${pair?.second}"
    }

    /**
     * Combines the cached digest with the window's own toString, stripped of its class wrapper.
     */
    fun AccessibilityWindowInfo.windowInfoToString() =
        "${id.windowDigestToString()}, ${toString().removeSurrounding("AccessibilityWindowInfo[", "]")}"

    /**
     * Uses the given list, or the service's windows, or returns an empty recorder when neither
     * exists.
     */
    fun windowsRootToString(
        allWindow: List<AccessibilityWindowInfo>? = null,
        signWindowId: Int? = null, sign: String? = null
    ): MdLogRecorder =
        MdLogRecorder().let { res ->
            val windows = allWindow ?: AccService.instance?.windows ?: return res
            windows.forEachIndexed { index, window ->
                val layer = windows.size - index - 1
                res
                    .bold("Window layer:$layer${if (window.isActive) " [Active]" else ""}${if (signWindowId != null && window.id == signWindowId) " [$sign]" else ""}")
                    .log("WindowInfo:")
                    .log(window.windowInfoToString())
                    .log("Detail:")
                    .addAll(nodeInfoToString(window.root))
            }
            res
        }

    fun windowsToString(): MdLogRecorder = MdLogRecorder().let { res ->
        val windows = AccService.instance?.windows ?: return res
        windows.forEachIndexed { index, window ->
            val layer = windows.size - index - 1
            res
                .bold("Window layer:$layer ${if (window.isActive) "Active" else ""}")
                .log("WindowInfo:")
                .log(window.windowInfoToString())
        }
        res
    }


    /**
     * Returns the parts of this rect not covered by rect, as up to four strips: left, top, right
     * and bottom. Each later strip narrows itself to avoid overlapping earlier ones. For example,
     * (0,0,100,100) minus (20,30,60,70) gives (0,0,20,100), (20,0,100,30), (60,30,100,100) and
     * (20,70,60,100), with areas 2000+2400+2800+1200 = 8400 = 10000 - 1600. A fully covering rect
     * yields an empty list.
     */
    fun Rect.usefulRect(rect: Rect): List<Rect> = ArrayList<Rect>().apply {
        if (!Rect.intersects(this@usefulRect, rect)) {
            add(Rect(this@usefulRect))
            return@apply
        }
        var crossLeft: Rect? = null
        var crossTop: Rect? = null
        var crossRight: Rect? = null

        // Open ranges: an edge lying on or beyond this rect's own edge produces no strip on that
        // side.
        val values = Pair<IntRange, IntRange>(
            left + 1..<right,
            top + 1..<bottom
        )

        if (rect.left in values.first) {
            crossLeft = Rect(left, top, rect.left, bottom)
            add(crossLeft)
        }
        if (rect.top in values.second) {
            crossTop = Rect(
                if (crossLeft != null) rect.left else left, top,
                right, rect.top
            )
            add(crossTop)
        }
        if (rect.right in values.first) {
            crossRight = Rect(
                rect.right, if (crossTop != null) rect.top else top,
                right, bottom
            )
            add(crossRight)
        }
        if (rect.bottom in values.second) {
            add(
                Rect(
                    if (crossLeft != null) rect.left else left,
                    rect.bottom,
                    if (crossRight != null) rect.right else right,
                    bottom
                )
            )
        }
    }

    /**
     * Subtracts rect from every piece and flattens the results, so repeated calls cut several
     * covers out of one area.
     */
    fun List<Rect>.usefulRect(rect: Rect): List<Rect> = ArrayList<Rect>().apply {
        forEach {
            addAll(it.usefulRect(rect))
        }
    }

    fun AccessibilityWindowInfo.nodeInfoTree(trimCoveredNodeInfo: Boolean = false) =
        root?.nodeInfoTree(trimCoveredNodeInfo)

    fun List<AccessibilityWindowInfo>.nodeInfoTree(trimCoveredNodeInfo: Boolean = false) =
        NodeInfoTree(null, Rect(0, 0, 100000, 100000), null, 0,
            arrayOfNulls(size), arrayOfNulls(size)).also { windowInfoTree ->
            asReversed().forEachIndexed { index, accessibilityWindowInfo ->
                windowInfoTree.child[index] = accessibilityWindowInfo.root?.nodeInfoTree(trimCoveredNodeInfo)
                windowInfoTree.childSorted[index] = windowInfoTree.child[index]
            }
        }


    private fun AccessibilityNodeInfo.checkViewClassName(match: String) = className.toString() == match

    /**
     * Builds the snapshot depth first, then trims it against the root's own bounds to mark covered
     * nodes.
     */
    fun AccessibilityNodeInfo.nodeInfoTree(trimCoveredNodeInfo: Boolean = false): NodeInfoTree? {
        var iterCount = 0
        fun nodeInfoTreeImpl(
            parent: NodeInfoTree?, index: Int, nodeInfo: AccessibilityNodeInfo
        ): NodeInfoTree? {
            // Past the cap, the builder returns null before storing anything, so the remaining
            // parent slots stay null.
            iterCount++
            if (iterCount >= MAX_ITERATED_COUNT) return null

            val rect = nodeInfo.rect
            val size = nodeInfo.childCount
            return NodeInfoTree(
                nodeInfo,
                rect,
                parent,
                index,
                when {
                    size > 0 -> Array(size) { null }
                    else -> EmptyChild
                },
                when {
                    size > 0 -> Array(size) { null }
                    else -> EmptyChild
                },
            ).also { res ->
                parent?.let {
                    // Each node is written into its parent's slot before its own children are
                    // built, so both arrays hold the same objects until the sort.
                    it.child[index] = res
                    it.childSorted[index] = res
                }
                // Returns null from inside also for a node without children. The node is already
                // in its parent's slots, so only the root is affected: a childless root makes
                // nodeInfoTree return null.
                if (size == 0) return null
                for (i in 0 until size) nodeInfo.getChild(i)?.let {
                    nodeInfoTreeImpl(res, i, it)
                }
                // Only childSorted is reordered, by drawingOrder and then child index, so later
                // entries are drawn on top. Null slots sort first because they compare as -1.
                res.childSorted.apply {
                    sortWith(
                        compareBy(
                            { it?.nodeInfo?.drawingOrder ?: -1 },
                            { it?.index ?: -1 })
                    )
                }
            }
        }

        val original =
            nodeInfoTreeImpl(null, 0, this) ?: return null
        // Starting with the root's full rect as the visible area means the root itself is never
        // marked covered.
        original.trim(listOf(original.drawRect), trimCoveredNodeInfo)
        return original
    }


    private fun Int.windowDigest(): Pair<String, String>? =
        AccService.instance?.windowDigestCache?.get(this)

    @Suppress("LocalVariableName")
    private fun NodeInfoTree.trim(
        maybeIntersections: List<Rect>,
        trimCoveredNodeInfo: Boolean = false
    ) {
        // Children are taken in drawing order. maybeIntersections is the area of the parent still
        // visible, and each child keeps only its overlap with it.
        childSorted.forEachIndexed { index, _child ->
            if (_child == null) return@forEachIndexed
            val _parent = _child.parent ?: return@forEachIndexed
            val _parentChild = _parent.childSorted ?: return@forEachIndexed

            var realIntersections = ArrayList<Rect>()
            maybeIntersections.forEach { maybeIntersection ->
                Rect(_child.drawRect).takeIf {
                    it.intersect(maybeIntersection)
                }?.let {
                    realIntersections.add(it)
                }
            }
            // No overlap with the visible area marks the child covered. With trimming on, it is
            // removed from childSorted only; child still holds it.
            if (realIntersections.isEmpty()) {
                _parentChild[index]?.beCovered = true
                if (trimCoveredNodeInfo) _parentChild[index] = null
                return@forEachIndexed
            }

            // 排在后面的兄弟节点绘制在上层，减去被它们遮盖的区域
            for (i in index + 1..<_parentChild.size) {
                // Every sibling after this one in drawing order is drawn over it and is cut away.
                // For example, a child at (0,0,100,50) under a later sibling at (0,0,100,100) is
                // left with nothing.
                val accubrCover = _parentChild[i]?.drawRect ?: continue
                realIntersections = ArrayList(realIntersections.usefulRect(accubrCover))
            }
            if (realIntersections.isEmpty()) {
                _parentChild[index]?.beCovered = true
                if (trimCoveredNodeInfo) _parentChild[index] = null
                return@forEachIndexed
            }
            // Recurses with only the still-visible pieces, so covering carries down level by
            // level.
            _child.trim(realIntersections, trimCoveredNodeInfo)
        }
    }


    /**
     * Empty string when the window id is not in the digest cache.
     */
    fun Int.packageName(): String =
        windowDigest()?.first ?: ""

    fun activePackageName(): String =
        activeWindowInfo()?.packageName ?: ""

    @SuperSlowApi
    fun activePackageNameHarder(timeout: Long = 50L): String =
        activeWindowInfo(timeout)?.packageName ?: ""

    fun Int.windowName(): String =
        windowDigest()?.second ?: ""

    fun activeWindowName(): String =
        activeWindowInfo()?.className ?: ""

    @SuperSlowApi
    fun activeWindowNameHarder(timeout: Long = 50L): String =
        activeWindowInfo(timeout)?.className ?: ""

    /**
     * Only single flag values are named; combined flags or unknown values fall back to hex, so 3
     * prints as "3" and 2048 as "800".
     */
    fun singleWindowChangeTypeToString(type: Int): String = when (type) {
        1 -> "WINDOWS_CHANGE_ADDED"
        2 -> "WINDOWS_CHANGE_REMOVED"
        4 -> "WINDOWS_CHANGE_TITLE"
        8 -> "WINDOWS_CHANGE_BOUNDS"
        16 -> "WINDOWS_CHANGE_LAYER"
        32 -> "WINDOWS_CHANGE_ACTIVE"
        64 -> "WINDOWS_CHANGE_FOCUSED"
        128 -> "WINDOWS_CHANGE_ACCESSIBILITY_FOCUSED"
        256 -> "WINDOWS_CHANGE_PARENT"
        512 -> "WINDOWS_CHANGE_CHILDREN"
        1024 -> "WINDOWS_CHANGE_PIP"
        else -> Integer.toHexString(type)
    }

    /**
     * Returns the value from DisplayUtils only if some window's bottom edge equals it exactly, and
     * 0 otherwise, including when there is no service.
     */
    fun statusBarHeight(): Int {
        val statusBarHeight = DisplayUtils.getStatusBarHeight(AutoInitializer.INSTANCE)
        return AccService.instance?.windows?.find {
            val rect = Rect()
            it.getBoundsInScreen(rect)
            rect.bottom == statusBarHeight
        }
            ?.let { statusBarHeight }
            ?: 0
    }

    /**
     * Caps the visits of one traversal in iterate, iterateEnhance and nodeInfoTree; each call
     * keeps its own count.
     */
    private const val MAX_ITERATED_COUNT = 5000
}
