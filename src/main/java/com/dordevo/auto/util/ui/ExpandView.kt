/*
 * Draws a circular switch that, when toggled, animates a rounded panel of item icons sliding out
 * of it in one of four directions. Taps and long presses pass through a GestureDetector into
 * clickButton, which hit-tests against the centers that the last onDraw stored in each DrawObject.
 * When an expand starts, it sets isMeasureExpanded and resolves actualExpandDirection before
 * requesting layout, so onMeasure grows the view along that axis while expandScale rises. A
 * collapse lowers expandScale and resets measurement only when it ends. Icons are decoded on an IO
 * coroutine and redrawn on the main thread, and detaching cancels that work and recycles the
 * bitmaps.
 */
package com.dordevo.auto.util.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

import kotlin.math.max
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Three flags track state: isExpanded changes only when an animation ends, isInAnimation blocks
 * input and new animations, and isMeasureExpanded chooses the measured size.
 */
class ExpandView : View {

    /**
     * Read only when the two animators are built. Later changes go through setAnimationDuration,
     * which updates both animators.
     */
    private var animationDuration = 250L
    /**
     * Ranges from 0 (collapsed) to 1 (fully expanded). It is written inside the interpolators, so
     * each frame stores its value just before the redraw.
     */
    private var expandScale = 0f
    /**
     * onDetachedFromWindow only cancels this scope's children. The scope stays usable, so work
     * launched after a re-attach still runs.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    /**
     * List order sets the slot: index 0 sits next to the switch and later items sit farther out.
     */
    private val itemDrawObjectList = mutableListOf<DrawObject<PanelItemConfig>>()
    private var marginProvider: MarginProvider? = null

    /**
     * The interpolator override also serves as the per-frame callback. It only invalidates,
     * because onAnimationStart already set the expanded measurement once.
     */
    private val expandAnimation =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            interpolator = object : DecelerateInterpolator() {
                override fun getInterpolation(input: Float): Float {
                    return super.getInterpolation(input).also { scale ->
                        expandScale = scale
                        invalidate()
                    }
                }
            }
            // isMeasureExpanded and the direction must be set before requestLayout, so that
            // onMeasure sizes the view along the resolved axis.
            addListener(object : Animator.AnimatorListener {
                // A cancel sends the same end(true, …) as a finish, but it leaves isExpanded
                // unchanged and isMeasureExpanded still true.
                override fun onAnimationCancel(animator: Animator) {
                    isInAnimation = false
                    expandAnimationListener?.end(true, actualExpandDirection)
                    invalidate()
                }

                override fun onAnimationEnd(animator: Animator) {
                    isInAnimation = false
                    isExpanded = true
                    expandAnimationListener?.end(true, actualExpandDirection)
                    invalidate()
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    isInAnimation = true
                    isMeasureExpanded = true
                    calculateExpandDirection()
                    expandAnimationListener?.start(true, actualExpandDirection)
                    requestLayout()
                }
            })
        }
    /**
     * expandScale runs from 1 to 0 as 1 minus the interpolated value; for example, an interpolated
     * 0.25 gives 0.75. Layout is requested on every frame, but the measured size only changes once
     * isMeasureExpanded clears at the end.
     */
    private val collapseAnimation =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            interpolator = object : DecelerateInterpolator() {
                override fun getInterpolation(input: Float): Float {
                    return super.getInterpolation(input).also { scale ->
                        expandScale = 1 - scale
                        requestLayout()
                        invalidate()
                    }
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                    isInAnimation = false
                    isMeasureExpanded = false
                    expandAnimationListener?.end(false, actualExpandDirection)
                    requestLayout()
                    invalidate()
                }

                override fun onAnimationEnd(animator: Animator) {
                    isInAnimation = false
                    isExpanded = false
                    isMeasureExpanded = false
                    expandAnimationListener?.end(false, actualExpandDirection)
                    requestLayout()
                    invalidate()
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                // The direction is not recomputed here, so the panel collapses back along the
                // direction chosen when it expanded.
                override fun onAnimationStart(animator: Animator) {
                    isInAnimation = true
                    expandAnimationListener?.start(false, actualExpandDirection)
                }
            })
        }
    /**
     * Fills the inner switch circle. panelPaint is shared by the panel background and the halo
     * circle drawn behind the switch.
     */
    private val switchPaint = Paint().apply {
        style = Paint.Style.FILL
        flags = Paint.ANTI_ALIAS_FLAG
    }
    private val panelPaint = Paint().apply {
        style = Paint.Style.FILL
        flags = Paint.ANTI_ALIAS_FLAG
    }
    private val linePaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        flags = Paint.ANTI_ALIAS_FLAG
        color = Color.WHITE
        strokeWidth = 2f
    }

    //属性
    private var panelConfig = PanelConfig.default()
    internal var isExpanded = false
    internal var isInAnimation = false
    internal var isMeasureExpanded = false
    private var expandDirection = ExpandDirection.RIGHT
    internal var actualExpandDirection = ExpandDirection.RIGHT
    internal var expandAnimationListener: ExpandAnimationListener? = null

    /**
     * Only center and bitmap are read in this class. The data keeps the config instance that
     * existed at construction.
     */
    private val switchDrawObject = DrawObject<PanelConfig>(panelConfig)

    /**
     * Long press and confirmed single tap both go to clickButton. onTouchEvent returns true for
     * every event, so the detector receives whole gestures.
     */
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            clickButton(e.x, e.y, true)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickButton(e.x, e.y, false)
            return true
        }
    })

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }

    /**
     * AUTO_HORIZONTAL resolves to LEFT only when the left side has room and the right side does
     * not; every other case gives RIGHT. AUTO_VERTICAL works the same way with TOP and BOTTOM.
     * With no margin provider, left and top read false, so the result is RIGHT or BOTTOM. Fixed
     * directions pass through unchanged.
     */
    internal fun calculateExpandDirection() {
        when (expandDirection) {
            ExpandDirection.AUTO_HORIZONTAL -> {
                val (left, _, right, _) = isSpaceEnough()
                if (left) {
                    if (right) ExpandDirection.RIGHT
                    else ExpandDirection.LEFT
                } else ExpandDirection.RIGHT
            }
            ExpandDirection.AUTO_VERTICAL -> {
                val (_, top, _, bottom) = isSpaceEnough()
                if (top) {
                    if (bottom) ExpandDirection.BOTTOM
                    else ExpandDirection.TOP
                } else ExpandDirection.BOTTOM
            }
            else -> expandDirection
        }.also { actualExpandDirection = it }
    }

    /**
     * Ignored while an animation runs. The switch is checked first, and a long press on it does
     * nothing. Items are then tested in list order against the switch radius, and the first hit
     * wins.
     */
    private fun clickButton(x: Float, y: Float, isLongClick: Boolean) {
        if (isInAnimation) {
            return
        }
        if (contain(switchDrawObject.path(panelConfig.switchRadius), PointF(x, y))) {
            if (isLongClick) {
                return
            }
            toggle()
        } else {
            val clickItem = itemDrawObjectList
                    .firstOrNull { contain(it.path(panelConfig.switchRadius), PointF(x, y)) }
                    ?.data
            if (clickItem != null) {
                if (isLongClick) {
                    // 长按未被消费时才回落到点击
                    if (clickItem.onLongClickListener?.onLongClick(this) == false) {
                        clickItem.onClickListener?.onClick(this)
                    }
                    // The panel collapses after a long press on an item whether or not a listener
                    // consumed it. collapse does nothing if the panel is not expanded.
                    if (panelConfig.collapseAfterClickItem) {
                        collapse()
                    }
                } else {
                    clickItem.onClickListener?.onClick(this)
                    if (panelConfig.collapseAfterClickItem) {
                        collapse()
                    }
                }
            }
        }
    }

    /**
     * Region.setPath needs a clip region, so the path's bounds are cut to ints and used as the
     * clip. The point is cut to ints too, so (10.9, 5.2) is tested as (10, 5).
     */
    private fun contain(path: Path, point: PointF): Boolean {
        val itemRegion = Region()
        val rectF = RectF().also { path.computeBounds(it, true) }
        itemRegion.setPath(
                path,
                Region(
                        rectF.left.toInt(),
                        rectF.top.toInt(),
                        rectF.right.toInt(),
                        rectF.bottom.toInt()
                )
        )
        return itemRegion.contains(point.x.toInt(), point.y.toInt())
    }

    /**
     * The rectangle spans the full length including the switch. It is shifted back by length × (1
     * − expandScale) so it slides out from under the switch, and the clip hides the part over the
     * switch. For example, RIGHT with two items and maxRadius 60 gives a length of 360; at a scale
     * of 0.5, rect runs from −180 to 180 and the clip starts at x = 60.
     */
    private fun drawPanel(canvas: Canvas) {
        // 先绘制面板背景
        val calculateExpandPanelLength = calculateExpandPanelLength(true)
        val maxRadius = max(panelConfig.switchRadius, panelConfig.panelRadius)
        // This rectangle grows by only half the radius difference. With a switch radius of 50 and
        // a panel radius of 60, it reaches 55 at full scale, while the halo in drawSwitch reaches
        // 60.
        val panelRadius = if (panelConfig.panelRadius > panelConfig.switchRadius) {
            panelConfig.switchRadius + (panelConfig.panelRadius - panelConfig.switchRadius) * .5f * expandScale
        } else {
            panelConfig.switchRadius
        }
        val rect = RectF()
        val clipRect = RectF()
        when (actualExpandDirection) {
            ExpandDirection.TOP -> {
                rect.left = canvas.width / 2f - panelRadius
                rect.right = canvas.width / 2f + panelRadius
                rect.top = calculateExpandPanelLength * (1f - expandScale)
                rect.bottom = rect.top + calculateExpandPanelLength
                clipRect.right = canvas.width.toFloat()
                clipRect.bottom = clipRect.top + calculateExpandPanelLength - maxRadius
            }
            ExpandDirection.BOTTOM -> {
                rect.left = canvas.width / 2f - panelRadius
                rect.right = canvas.width / 2f + panelRadius
                rect.top = -calculateExpandPanelLength * (1f - expandScale)
                rect.bottom = rect.top + calculateExpandPanelLength
                clipRect.top = maxRadius
                clipRect.right = canvas.width.toFloat()
                clipRect.bottom = canvas.height.toFloat()
            }
            ExpandDirection.LEFT -> {
                rect.left = calculateExpandPanelLength * (1f - expandScale)
                rect.right = rect.left + calculateExpandPanelLength
                rect.top = canvas.height / 2f - panelRadius
                rect.bottom = canvas.height / 2f + panelRadius
                clipRect.right = canvas.width - maxRadius
                clipRect.bottom = canvas.height.toFloat()
            }
            ExpandDirection.RIGHT -> {
                rect.left = -calculateExpandPanelLength * (1f - expandScale)
                rect.right = rect.left + calculateExpandPanelLength
                rect.top = canvas.height / 2f - panelRadius
                rect.bottom = canvas.height / 2f + panelRadius
                clipRect.left = maxRadius
                clipRect.right = canvas.width.toFloat()
                clipRect.bottom = canvas.height.toFloat()
            }
            else -> {
            }
        }
        canvas.save()
        canvas.clipRect(clipRect)
        panelPaint.color = panelConfig.panelColor
        // The corner radius is always maxRadius, whatever the rectangle's current thickness.
        canvas.drawRoundRect(rect, maxRadius, maxRadius, panelPaint)

        //绘制小图标
        itemDrawObjectList.forEachIndexed { index, it ->
            val cx = when (actualExpandDirection) {
                ExpandDirection.TOP,
                ExpandDirection.BOTTOM -> canvas.width / 2f
                ExpandDirection.LEFT -> {
                    val align = canvas.width - (2 * maxRadius * (index + 1) + maxRadius)
                    (1f - expandScale) * calculateExpandPanelLength + align
                }
                ExpandDirection.RIGHT -> 2 * maxRadius * (index + 1) + maxRadius - calculateExpandPanelLength * (1 - expandScale)
                else -> 0f
            }
            val cy = when (actualExpandDirection) {
                ExpandDirection.TOP -> {
                    val align = canvas.height - (2 * maxRadius * (index + 1) + maxRadius)
                    (1f - expandScale) * calculateExpandPanelLength + align
                }
                ExpandDirection.BOTTOM -> 2 * maxRadius * (index + 1) + maxRadius - calculateExpandPanelLength * (1 - expandScale)
                ExpandDirection.LEFT,
                ExpandDirection.RIGHT -> canvas.height / 2f
                else -> 0f
            }
            // clickButton tests taps against the center stored here, so hit areas follow the last
            // frame drawn.
            it.center.set(cx, cy)
            it.bitmap?.also { bitmap ->
                canvas.drawBitmap(bitmap, cx - bitmap.width / 2, cy - bitmap.height / 2, null)
            }
        }
        canvas.restore()
    }

    /**
     * For TOP and LEFT the switch moves to the far end, because the panel grows toward x or y = 0.
     * With two items and maxRadius 60, the height is 360 and cy = 60 + 240 = 300, which is the
     * bottom slot.
     */
    private fun drawSwitch(canvas: Canvas) {
        val maxRadius = max(panelConfig.switchRadius, panelConfig.panelRadius)

        val cx: Float
        val cy: Float
        if (isMeasureExpanded) {
            when (actualExpandDirection) {
                ExpandDirection.TOP -> {
                    cx = maxRadius
                    cy = maxRadius + calculateExpandPanelLength()
                }
                ExpandDirection.BOTTOM,
                ExpandDirection.RIGHT -> {
                    cx = maxRadius
                    cy = maxRadius
                }
                ExpandDirection.LEFT -> {
                    cx = maxRadius + calculateExpandPanelLength()
                    cy = maxRadius
                }
                else -> {
                    cx = 0f
                    cy = 0f
                }
            }
        } else {
            cx = maxRadius
            cy = maxRadius
        }
        switchDrawObject.center.set(cx, cy)
        // The halo grows by the full radius difference: 50 to 60 for the default config. It is
        // drawn first, then the switch circle on top.
        val currentPanelRadius = if (panelConfig.panelRadius - panelConfig.switchRadius > 0f) {
            panelConfig.switchRadius + (panelConfig.panelRadius - panelConfig.switchRadius) * expandScale
        } else {
            panelConfig.switchRadius
        }
        panelPaint.color = panelConfig.panelColor
        canvas.drawCircle(cx, cy, currentPanelRadius, panelPaint)
        switchPaint.color = panelConfig.switchColor
        canvas.drawCircle(cx, cy, panelConfig.switchRadius, switchPaint)
        switchDrawObject.bitmap?.also {
            canvas.drawBitmap(it, cx - it.width / 2, cy - it.height / 2, null)
        }
    }

    /**
     * Each margin must be strictly greater than the items-only length, without the switch. With no
     * provider, the result is left and top false, right and bottom true.
     */
    private fun isSpaceEnough(): DirectionData<Boolean> {
        return marginProvider?.getAmbientMargin()?.run {
            val necessaryLength = calculateExpandPanelLength()
            val topEnough = top > necessaryLength
            val leftEnough = left > necessaryLength
            val rightEnough = right > necessaryLength
            val bottomEnough = bottom > necessaryLength
            DirectionData(leftEnough, topEnough, rightEnough, bottomEnough)
        } ?: DirectionData(false, false, true, true)
    }

    private fun startCollapseAnimation() {
        if (isInAnimation) {
            return
        }
        if (!isExpanded) {
            return
        }
        collapseAnimation.start()
    }

    private fun startExpandAnimation() {
        if (isInAnimation) {
            return
        }
        if (isExpanded) {
            return
        }
        expandAnimation.start()
    }

    /**
     * The item enters the list at once with a null bitmap. The bitmap is filled in later on the IO
     * thread, followed by an invalidate on the main thread. The layout request matters only while
     * the view is measured expanded.
     */
    fun addPanelItem(item: PanelItemConfig) {
        itemDrawObjectList.add(DrawObject<PanelItemConfig>(item).also {
            ioScope.launch {
                it.bitmap = item.drawableRes?.let {
                    loadBitmap(it)
                }
                withContext(Dispatchers.Main) {
                    invalidate()
                }
            }
        })
        requestLayout()
    }

    /**
     * Each item takes 2 × maxRadius along the axis. With three items and radii 50/60, the result
     * is 360, or 480 with the switch. An empty list gives 0, or 2 × maxRadius with the switch.
     */
    fun calculateExpandPanelLength(includeSwitch: Boolean = false): Float {
        var result: Float
        val maxRadius = max(panelConfig.switchRadius, panelConfig.panelRadius)
        result = if (itemDrawObjectList.isEmpty()) {
            0f
        } else {
            2 * maxRadius * itemDrawObjectList.size.toFloat()
        }
        if (includeSwitch) {
            result += 2 * maxRadius
        }
        return result
    }

    /**
     * Same guards as startCollapseAnimation, so a call during an animation or while collapsed is
     * dropped.
     */
    fun collapse() {
        if (isInAnimation) {
            return
        }
        if (!isExpanded) {
            return
        }
        startCollapseAnimation()
    }

    /**
     * Does nothing during an animation or when already expanded, so repeated calls cannot restart
     * the expand.
     */
    fun expand() {
        if (isInAnimation) {
            return
        }
        if (isExpanded) {
            return
        }
        startExpandAnimation()
    }

    /**
     * Reloads the switch icon whenever it is missing, which covers both the first attach and a
     * re-attach after detach cleared it. Items cleared on detach must be added again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (switchDrawObject.bitmap == null) {
            updatePanelConfig(panelConfig)
        }
    }

    /**
     * Pending icon loads are cancelled, and every bitmap is recycled. The switch bitmap is set to
     * null so that onAttachedToWindow loads it again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        ioScope.coroutineContext.cancelChildren()
        switchDrawObject.bitmap?.recycle()
        switchDrawObject.bitmap = null
        itemDrawObjectList.forEach {
            it.bitmap?.recycle()
        }
        itemDrawObjectList.clear()
    }

    /**
     * The panel is drawn before the switch so the switch covers the panel's end.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.also {
            drawPanel(it)
            drawSwitch(it)
        }
    }

    /**
     * Only non-EXACTLY sizes are computed, and the AT_MOST limit is not applied. For example,
     * expanded RIGHT with two items and maxRadius 60 measures 360 × 120; collapsed, it measures
     * 120 × 120.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 按照最大值计算
        val maxRadius = max(panelConfig.switchRadius, panelConfig.panelRadius)
        // 追加所有一级按钮
        val calculateExpandPanelLength = calculateExpandPanelLength(true)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
                if (widthMode != MeasureSpec.EXACTLY) {
                    (if (isMeasureExpanded) {
                        when (actualExpandDirection) {
                            ExpandDirection.TOP,
                            ExpandDirection.BOTTOM -> 2 * maxRadius
                            ExpandDirection.LEFT,
                            ExpandDirection.RIGHT -> calculateExpandPanelLength
                            else -> widthSize
                        }
                    } else {
                        2 * maxRadius
                    }).toInt()
                } else widthSize,
                if (heightMode != MeasureSpec.EXACTLY) {
                    (if (isMeasureExpanded) {
                        when (actualExpandDirection) {
                            ExpandDirection.TOP,
                            ExpandDirection.BOTTOM -> calculateExpandPanelLength
                            ExpandDirection.LEFT,
                            ExpandDirection.RIGHT -> 2 * maxRadius
                            else -> heightSize
                        }
                    } else {
                        2 * maxRadius
                    }).toInt()
                } else heightSize
        )
    }

    /**
     * Matching uses data-class equality, so the first item with equal fields is removed and its
     * bitmap is recycled.
     */
    fun removePanelItem(item: PanelItemConfig) {
        val indexOfFirst = itemDrawObjectList
                .indexOfFirst { it ->
                    it.data == item
                }
        if (indexOfFirst != -1) {
            itemDrawObjectList.removeAt(indexOfFirst)
                    .bitmap
                    ?.recycle()
            requestLayout()
            invalidate()
        }
    }

    /**
     * A negative index is ignored, and an index past the end appends. A replacement keeps the item
     * count, so only a redraw follows once the new icon loads.
     */
    fun replacePanelItem(newItem: PanelItemConfig, index: Int) {
        if (index < 0) {
            return
        }
        if (index >= itemDrawObjectList.size) {
            addPanelItem(newItem)
        } else {
            itemDrawObjectList.removeAt(index).bitmap?.recycle()
            itemDrawObjectList.add(index, DrawObject<PanelItemConfig>(newItem).also { drawObject ->
                ioScope.launch {
                    drawObject.bitmap = newItem.drawableRes?.let {
                        loadBitmap(it)
                    }
                    withContext(Dispatchers.Main) {
                        invalidate()
                    }
                }
            })
        }
    }

    /**
     * Both animators are updated so that expand and collapse always share one duration.
     */
    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
        expandAnimation.duration = duration
        collapseAnimation.duration = duration
    }

    fun setExpandAnimationListener(listener: ExpandAnimationListener) {
        this.expandAnimationListener = listener
    }

    /**
     * The direction is resolved immediately, and layout is requested only when the resolved
     * direction changes.
     */
    fun setExpandDirection(direction: ExpandDirection) {
        expandDirection = direction
        val originDirection = actualExpandDirection
        calculateExpandDirection()
        if (originDirection != actualExpandDirection) {
            requestLayout()
        }
    }

    /**
     * Margins are read only when calculateExpandDirection runs, which happens at expand start or
     * in setExpandDirection.
     */
    fun setMarginProvider(provider: MarginProvider) {
        this.marginProvider = provider
        invalidate()
    }

    /**
     * Does nothing during an animation; otherwise it collapses an expanded panel or expands a
     * collapsed one.
     */
    fun toggle() {
        if (isInAnimation) {
            return
        }
        if (isExpanded) {
            collapse()
            return
        }
        expand()
    }

    /**
     * panelConfig is replaced at once on the caller's thread. The new switch bitmap replaces the
     * old one on the main thread, and the old one is recycled. loadBitmap reads the new switch
     * radius, but item bitmaps keep their old size.
     */
    fun updatePanelConfig(config: PanelConfig) {
        panelConfig = config
        ioScope.launch {
            val bitmap = config.switchDrawableRes?.let { loadBitmap(it) }
            withContext(Dispatchers.Main) {
                switchDrawObject.bitmap?.recycle()
                switchDrawObject.bitmap = bitmap
                requestLayout()
                invalidate()
            }
        }
    }

    /**
     * The edge is the side of the square inscribed in the switch circle, r × √2; a radius of 50
     * gives 70 px. Item icons use the switch radius too.
     */
    internal suspend fun loadBitmap(res: Int): Bitmap? = withContext(Dispatchers.IO) {
        // 边长取开关圆的内接正方形
        val radius = panelConfig.switchRadius
        val squareEdgeLength = radius * sqrt(2.0)

        val drawable = ResourcesCompat.getDrawable(context.resources, res, null)
        drawable?.toBitmap(squareEdgeLength.toInt(), squareEdgeLength.toInt())
    }

    /**
     * The AUTO values are resolved by calculateExpandDirection. Drawing and measuring handle only
     * the four fixed values.
     */
    enum class ExpandDirection {
        AUTO_HORIZONTAL,
        AUTO_VERTICAL,
        TOP,
        LEFT,
        RIGHT,
        BOTTOM
    }

    /**
     * Changing these vars in place triggers no reload or layout. Only updatePanelConfig does that.
     */
    data class PanelConfig(
            var switchRadius: Float,
            var switchDrawableRes: Int? = null,
            var switchColor: Int,
            var panelRadius: Float,
            var panelColor: Int,
            var collapseAfterClickItem: Boolean = true,
    ) {
        /**
         * A switch radius of 50 inside a panel radius of 60 leaves a 10 px halo ring when fully
         * expanded.
         */
        companion object {
            fun default() = PanelConfig(
                    50f,
                    null,
                    Color.parseColor("#333388"),
                    60f,
                    Color.parseColor("#3333cc")
            )
        }
    }

    /**
     * Equality covers all three fields, which is what removePanelItem relies on.
     */
    data class PanelItemConfig(
            var drawableRes: Int? = null,
            var onClickListener: OnClickListener? = null,
            var onLongClickListener: OnLongClickListener? = null
    )

    /**
     * center is rewritten on every draw, and path builds a new circle from it on each call.
     */
    data class DrawObject<T>(
            val data: T,
            val center: PointF = PointF(),
            var bitmap: Bitmap? = null
    ) {
        fun path(radius: Float) = Path().apply {
            this.addCircle(center.x, center.y, radius, Path.Direction.CCW)
        }
    }

    /**
     * Both methods default to doing nothing. isExpand is true for the expand animation, and
     * direction is the resolved one.
     */
    interface ExpandAnimationListener {
        fun start(isExpand: Boolean, direction: ExpandDirection) {

        }

        fun end(isExpand: Boolean, direction: ExpandDirection) {

        }
    }

    /**
     * The margins are compared with calculateExpandPanelLength(), so they share its units.
     */
    interface MarginProvider {
        fun getAmbientMargin(): DirectionData<Int>
    }

    /**
     * The field order left, top, right, bottom is what the destructuring in
     * calculateExpandDirection depends on.
     */
    data class DirectionData<T>(
            val left: T,
            val top: T,
            val right: T,
            val bottom: T
    )

}
