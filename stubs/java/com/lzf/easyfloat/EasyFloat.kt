/*
 * Stand-in for com.lzf.easyfloat.EasyFloat (EasyFloat, com.github.princekin-f:EasyFloat, which Maven
 * Central does not serve). A plain system-overlay window per tag, added to the WindowManager, with
 * only the builder options and calls the project makes: tag, gravity and offset, match-parent,
 * dragging with an optional side to settle on, touch and key interception, background dim, the
 * layout with its init callback, and the create / dismiss / key / touch callbacks. Animators are not
 * supported (the project passes none); every window is shown in all app states.
 */
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView

/**
 * Keeps every open window in one static map keyed by tag, with the class name standing in for a
 * null tag. The static calls can find, move, hide or remove a window only after Builder.create has
 * put it in that map. create turns the builder's options into a FloatWindow. Its layout params
 * carry the focus, touch and dim flags, its root FrameLayout hands key and touch events to the
 * registered callbacks and to the drag tracker, and it moves by rewriting params.x and params.y.
 */
class EasyFloat {

    companion object {
        private val windows = LinkedHashMap<String, FloatWindow>()

        private fun key(tag: String?) = tag ?: EasyFloat::class.java.name

        @JvmStatic
        fun with(context: Context) = Builder(context)

        @JvmStatic
        fun existTag(tag: String?): Boolean = windows.containsKey(key(tag))

        @JvmStatic
        fun showAppFloat(tag: String? = null) {
            windows[key(tag)]?.root?.visibility = View.VISIBLE
        }

        @JvmStatic
        fun hideAppFloat(tag: String? = null) {
            windows[key(tag)]?.root?.visibility = View.GONE
        }

        @JvmStatic
        fun dismissAppFloat(tag: String? = null) {
            windows.remove(key(tag))?.dismiss()
        }

        @JvmStatic
        fun appFloatIsShow(tag: String? = null): Boolean = windows[key(tag)]?.root?.visibility == View.VISIBLE

        @JvmStatic
        fun appFloatDragEnable(dragEnable: Boolean, tag: String? = null) {
            windows[key(tag)]?.builder?.dragEnable = dragEnable
        }

        @JvmStatic
        fun appFloatIsDraggable(tag: String? = null): Boolean = windows[key(tag)]?.builder?.dragEnable == true

        @JvmStatic
        fun getAppFloatView(tag: String? = null): View? = windows[key(tag)]?.content

        /**
         * The window's bounds: left and top are its position, right and bottom add its size.
         */
        @JvmStatic
        fun getAppFloatMargin(tag: String? = null): Rect {
            val window = windows[key(tag)] ?: return Rect()
            val params = window.params
            return Rect(params.x, params.y, params.x + window.root.width, params.y + window.root.height)
        }

        @JvmStatic
        fun setAppFloatLocation(tag: String? = null, x: Int, y: Int) {
            windows[key(tag)]?.moveTo(x, y)
        }
    }

    class Builder(internal val context: Context) {
        internal var tag: String? = null
        internal var dragEnable = true
        internal var sidePattern: SidePattern? = null
        internal var gravity = Gravity.TOP or Gravity.START
        internal var offsetX = 0
        internal var offsetY = 0
        internal var widthMatch = false
        internal var heightMatch = false
        internal var interruptTouch = false
        internal var interceptBackEvent = false
        internal var interceptKeyEvent = false
        internal var touchable = true
        internal var dimAmount = -1f
        internal var layoutId = 0
        internal var invokeView: OnInvokeView? = null
        internal val callbacks = Callbacks()

        fun setTag(tag: String?) = apply { this.tag = tag }

        /**
         * The pattern is dropped here, unlike EasyFloat, which uses it to show or hide the window
         * as the app moves between foreground and background.
         */
        fun setShowPattern(showPattern: ShowPattern) = this

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        /**
         * Only null (no animation) is supported.
         */
        fun setAppFloatAnimator(animator: Nothing?) = this

        /**
         * interruptTouch keeps touches outside the window from reaching what lies behind it;
         * touchable = false lets every touch pass through; the two intercept flags make the window
         * take focus so that the back key or all keys reach the keyEvent callback.
         */
        fun setAppFloatInterruptEvent(
            interruptTouch: Boolean = false,
            interceptBackEvent: Boolean = false,
            interceptKeyEvent: Boolean = false,
            touchable: Boolean = true,
        ) = apply {
            this.interruptTouch = interruptTouch
            this.interceptBackEvent = interceptBackEvent
            this.interceptKeyEvent = interceptKeyEvent
            this.touchable = touchable
        }

        fun setAppFloatBackgroundDimAmount(dimAmount: Float) = apply { this.dimAmount = dimAmount }

        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun registerCallback(block: Callbacks.() -> Unit) = apply { callbacks.block() }

        /**
         * Adds the window; a window with the same tag is not created twice.
         */
        fun create() {
            // Unlike EasyFloat, which first checks the overlay permission and asks the user for
            // it, this stub adds the window straight away. A refused add throws, and the catch
            // below drops the map entry and reports a failed createResult.
            val key = key(tag)
            if (windows.containsKey(key)) {
                callbacks.createResult?.invoke(false, "Tag exists: $key", null)
                return
            }
            try {
                val window = FloatWindow(this)
                windows[key] = window
                window.show()
                callbacks.createResult?.invoke(true, null, window.content)
            } catch (e: Exception) {
                windows.remove(key)
                callbacks.createResult?.invoke(false, e.message, null)
            }
        }
    }

    class Callbacks {
        internal var createResult: ((Boolean, String?, View?) -> Unit)? = null
        internal var dismiss: (() -> Unit)? = null
        internal var keyEvent: ((KeyEvent) -> Unit)? = null
        internal var touchEvent: ((View, MotionEvent) -> Unit)? = null

        fun createResult(block: (isCreated: Boolean, message: String?, view: View?) -> Unit) {
            createResult = block
        }

        fun dismiss(block: () -> Unit) {
            dismiss = block
        }

        fun keyEvent(block: (KeyEvent) -> Unit) {
            keyEvent = block
        }

        fun touchEvent(block: (View, MotionEvent) -> Unit) {
            touchEvent = block
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    internal class FloatWindow(val builder: Builder) {
        private val windowManager: WindowManager = builder.context.getSystemService(WindowManager::class.java)!!

        val params = WindowManager.LayoutParams().apply {
            @Suppress("DEPRECATION")
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            if (!builder.interceptBackEvent && !builder.interceptKeyEvent) flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            if (!builder.interruptTouch) flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            if (!builder.touchable) flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            if (builder.dimAmount >= 0) {
                flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                dimAmount = builder.dimAmount
            }
            width = if (builder.widthMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
            height = if (builder.heightMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
            gravity = builder.gravity
            x = builder.offsetX
            y = builder.offsetY
        }

        val root: FrameLayout = object : FrameLayout(builder.context) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                val callback = builder.callbacks.keyEvent
                val intercept = builder.interceptKeyEvent || (builder.interceptBackEvent && event.keyCode == KeyEvent.KEYCODE_BACK)
                if (callback != null && intercept) {
                    callback(event)
                    return true
                }
                return super.dispatchKeyEvent(event)
            }

            override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
                builder.callbacks.touchEvent?.invoke(this, event)
                return builder.dragEnable && dragged(event)
            }

            override fun onTouchEvent(event: MotionEvent): Boolean = builder.dragEnable && dragged(event) || super.onTouchEvent(event)
        }

        val content: View = LayoutInflater.from(builder.context).inflate(builder.layoutId, root, false).also {
            root.addView(it)
            builder.invokeView?.invoke(it)
        }

        private var lastX = 0f
        private var lastY = 0f
        private var moving = false

        private fun dragged(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX; lastY = event.rawY; moving = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY
                    if (moving || dx * dx + dy * dy > 64) {
                        moving = true
                        lastX = event.rawX; lastY = event.rawY
                        moveTo(params.x + dx.toInt(), params.y + dy.toInt())
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (moving) settle()
            }
            return moving
        }

        private fun settle() {
            val screenWidth = builder.context.resources.displayMetrics.widthPixels
            when (builder.sidePattern) {
                SidePattern.RESULT_LEFT -> moveTo(0, params.y)
                SidePattern.RESULT_HORIZONTAL ->
                    moveTo(if (params.x + root.width / 2 < screenWidth / 2) 0 else screenWidth - root.width, params.y)
                null -> Unit
            }
        }

        fun moveTo(x: Int, y: Int) {
            params.gravity = Gravity.TOP or Gravity.START
            params.x = x
            params.y = y
            if (root.isAttachedToWindow) windowManager.updateViewLayout(root, params)
        }

        fun show() {
            windowManager.addView(root, params)
        }

        fun dismiss() {
            if (root.isAttachedToWindow) windowManager.removeViewImmediate(root)
            builder.callbacks.dismiss?.invoke()
        }
    }
}
