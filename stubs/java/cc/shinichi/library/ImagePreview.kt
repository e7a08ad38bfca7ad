/*
 * Stand-in for cc.shinichi.library.ImagePreview (BigImageViewPager by SherlockGougou, which no registry
 * here serves). Same builder calls; start() shows the images full screen in a dialog: a pager of
 * zoomable PhotoViews (PictureSelector's) loaded by Glide, an "n/total" indicator, an optional close
 * button, tap-to-close and drag-down-to-close. There is no download button (the project turns it off).
 */
package cc.shinichi.library

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.luck.picture.lib.photoview.PhotoView
import java.lang.ref.WeakReference
import kotlin.math.abs

class ImagePreview private constructor() {

    private var contextRef: WeakReference<Context>? = null
    private var imageList: List<String> = emptyList()
    private var index = 0
    private var enableClickClose = true
    private var enableDragClose = false
    private var showDownButton = true
    private var showCloseButton = false

    fun setContext(context: Context): ImagePreview = apply { contextRef = WeakReference(context) }

    fun setImageList(imageList: List<String>): ImagePreview = apply { this.imageList = imageList.toList() }

    fun setIndex(index: Int): ImagePreview = apply { this.index = index }

    fun setEnableClickClose(enableClickClose: Boolean): ImagePreview = apply { this.enableClickClose = enableClickClose }

    fun setEnableDragClose(enableDragClose: Boolean): ImagePreview = apply { this.enableDragClose = enableDragClose }

    /**
     * The flag is stored, but start() passes it to nothing, so no download button ever appears.
     * The library's preview shows one when this is true.
     */
    fun setShowDownButton(showDownButton: Boolean): ImagePreview = apply { this.showDownButton = showDownButton }

    fun setShowCloseButton(showCloseButton: Boolean): ImagePreview = apply { this.showCloseButton = showCloseButton }

    fun start() {
        val context = contextRef?.get() ?: throw IllegalArgumentException("You must call 'setContext(Context)' first!")
        require(imageList.isNotEmpty()) { "Do you forget to call 'setImageList(List<String>)' ?" }
        require(index in imageList.indices) { "index out of range: $index" }
        PreviewDialog(context, imageList, index, enableClickClose, enableDragClose, showCloseButton).show()
    }

    private class PreviewDialog(
        context: Context,
        private val images: List<String>,
        startIndex: Int,
        private val clickClose: Boolean,
        private val dragClose: Boolean,
        showClose: Boolean,
    ) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

        private val pager = ViewPager(context)
        private val indicator = TextView(context)

        init {
            val root = DragLayout(context)
            root.setBackgroundColor(Color.BLACK)
            pager.adapter = object : PagerAdapter() {
                override fun getCount() = images.size

                override fun isViewFromObject(view: View, obj: Any) = view === obj

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val photo = PhotoView(container.context)
                    if (clickClose) photo.setOnViewTapListener { _, _, _ -> dismiss() }
                    Glide.with(photo).load(images[position]).into(photo)
                    container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    return photo
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }
            }
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = showIndex(position)
            })
            pager.currentItem = startIndex
            showIndex(startIndex)
            root.addView(pager, FrameLayout.LayoutParams(-1, -1))
            indicator.setTextColor(Color.WHITE)
            indicator.textSize = 16f
            root.addView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = dp(24) })
            if (showClose) {
                val close = ImageView(context)
                close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                close.setOnClickListener { dismiss() }
                root.addView(close, FrameLayout.LayoutParams(dp(48), dp(48), Gravity.TOP or Gravity.END).apply { topMargin = dp(12); marginEnd = dp(12) })
            }
            setContentView(root)
        }

        private fun showIndex(position: Int) {
            indicator.text = "${position + 1}/${images.size}"
            indicator.visibility = if (images.size > 1) View.VISIBLE else View.GONE
        }

        private fun dp(value: Int) = (value * context.resources.displayMetrics.density + 0.5f).toInt()

        /** Takes a vertical drag on an unzoomed image: the image follows it and closes past a sixth of the height. */
        private inner class DragLayout(context: Context) : FrameLayout(context) {
            private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
            private var downX = 0f
            private var downY = 0f

            private fun currentUnzoomed(): Boolean {
                val photo = (0 until pager.childCount).map { pager.getChildAt(it) }
                    .firstOrNull { it.left - pager.scrollX == 0 } as? PhotoView ?: return false
                return photo.scale <= photo.minimumScale + 0.01f
            }

            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                if (!dragClose || ev.pointerCount > 1) return false
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> { downX = ev.rawX; downY = ev.rawY }
                    MotionEvent.ACTION_MOVE -> {
                        val dy = ev.rawY - downY
                        return abs(dy) > touchSlop && abs(dy) > abs(ev.rawX - downX) && currentUnzoomed()
                    }
                }
                return false
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                val dy = event.rawY - downY
                when (event.actionMasked) {
                    MotionEvent.ACTION_MOVE -> {
                        pager.translationY = dy
                        background?.alpha = (255 * (1f - (abs(dy) / height).coerceIn(0f, 1f))).toInt()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (abs(dy) > height / 6f) {
                            dismiss()
                        } else {
                            ValueAnimator.ofFloat(pager.translationY, 0f).apply {
                                addUpdateListener {
                                    pager.translationY = it.animatedValue as Float
                                    background?.alpha = (255 * (1f - abs(pager.translationY) / height)).toInt()
                                }
                            }.start()
                        }
                    }
                }
                return true
            }
        }
    }

    companion object {
        private val shared by lazy { ImagePreview() }

        @JvmStatic
        fun getInstance(): ImagePreview = shared
    }
}
