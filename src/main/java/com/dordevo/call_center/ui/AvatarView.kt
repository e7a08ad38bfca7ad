/*
 * Draws a filled rectangle or circle avatar with an optional soft shadow, and centers the first
 * character of a text inside it. Each setter stores its value in a field and calls invalidate.
 * onDraw reads every field again on each pass, so paint colors and the shadow are re-applied on
 * every frame. A palette shared by all instances supplies colors chosen by index.
 */
package com.dordevo.call_center.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import kotlin.Lazy
import kotlin.math.abs
import mh.awesome.melody.ext.R
import palette.Palettes

class AvatarView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private var shapeType: Int = 2
    /**
     * Null until a setter runs, and onDraw then falls back to primaryColor.
     */
    private var backgroundColor: Int? = null
    private val primaryColor: Int = resources.getColor(R.color.colorPrimary, null)
    private val whiteColor: Int = resources.getColor(R.color.white, null)
    private var shadowRadius: Float = 0f
    private var text: String = ""
    private var textColor: Int? = null
    private val fillPaint: Paint
    private val textPaint: TextPaint
    private val bounds = RectF()
    private val imagePaint: Paint

    private val clipPath = android.graphics.Path()

    init {
        // A software layer makes sure the shadow layer on fillPaint is drawn around shapes, which
        // hardware-accelerated canvases on older Android versions do not do.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            flags = Paint.ANTI_ALIAS_FLAG
            color = backgroundColor ?: primaryColor
            setShadowLayer(shadowRadius, 0f, 0f, resources.getColor(com.ysz.cmi.enterprise.R.color.gray_light, null))
        }
        textPaint = TextPaint().apply {
            style = Paint.Style.FILL
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
            color = textColor ?: whiteColor
        }
        imagePaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
        }
    }

    companion object {
        /**
         * Evaluated once on first use and shared by every AvatarView.
         */
        private val palette: Lazy<List<Int>> = lazy(Palettes.avatarColors)
    }

    override fun onDraw(canvas: Canvas) {
        fillPaint.color = backgroundColor ?: primaryColor
        fillPaint.setShadowLayer(shadowRadius, 0f, 0f, resources.getColor(com.ysz.cmi.enterprise.R.color.avatar_shadow, null))
        bounds.setEmpty()
        // Shape type 1 draws a rectangle, 2 a circle
        if (shapeType == 1) {
            // The shape is inset by shadowRadius on every side so the shadow stays inside the
            // view, e.g. 100x80 with shadow 4 gives (4, 4, 96, 76).
            bounds.set(
                RectF(
                    shadowRadius,
                    shadowRadius,
                    canvas.width - shadowRadius,
                    canvas.height - shadowRadius
                )
            )
            clipPath.reset()
            clipPath.addRect(bounds, Path.Direction.CCW)

        } else if (shapeType == 2) {
            val center = PointF(canvas.width / 2f, canvas.height / 2f)
            // The radius comes from the shorter side, e.g. 100x80 with shadow 4 gives center (50,
            // 40) and radius 40 - 4 = 36.
            val radius = (minOf(canvas.width, canvas.height) / 2f) - shadowRadius
            bounds.set(
                RectF(
                    center.x - radius,
                    center.y - radius,
                    center.x + radius,
                    center.y + radius
                )
            )
            clipPath.reset()
            clipPath.addCircle(center.x, center.y, radius, Path.Direction.CCW)
        }
        // The fill is drawn before clipping so its shadow outside the shape survives, and the clip
        // then keeps the text inside the shape.
        canvas.drawPath(clipPath, fillPaint)
        canvas.clipPath(clipPath)

        if (text.isNotEmpty()) {
            textPaint.color = textColor ?: whiteColor
            textPaint.textAlign = Paint.Align.CENTER
            val xPos = canvas.width / 2f
            textPaint.textSize = minOf(canvas.width, canvas.height) * 0.5f
            // Ascent is negative and descent positive, so half the magnitude of their sum moves
            // the baseline down to center the glyphs, e.g. ascent -37 and descent 10 give 40 +
            // 13.5.
            val yPos = (canvas.height / 2f) + (abs(textPaint.descent() + textPaint.ascent()) / 2f)
            // Only the first character is drawn, and the isNotEmpty check keeps end index 1 in
            // range.
            canvas.drawText(
                text,
                0,
                1,
                xPos,
                yPos,
                textPaint
            )
        }
    }

    fun setImageScaleType(type: Int) {
        invalidate()
    }

    fun setAvatarBackgroundColor(@ColorInt color: Int) {
        this.backgroundColor = color
        invalidate()
    }

    fun setAvatarBackgroundColorWithIndex(index: Int) {
        val i = palette.value
        // A negative remainder, or one past the palette's end, falls back to colorPrimary, e.g.
        // 205 picks entry 5.
        this.backgroundColor = i.getOrElse(index % 100) {
            resources.getColor(R.color.colorPrimary, null)
        }
        invalidate()
    }

    fun setAvatarBackgroundShadow(px: Float) {
        this.shadowRadius = px
        invalidate()
    }

    fun setShapeType(type: Int) {
        this.shapeType = type
        invalidate()
    }

    fun setText(content: String) {
        this.text = content
        invalidate()
    }

    fun setTextColor(@ColorInt color: Int) {
        this.textColor = color
        invalidate()
    }
}
