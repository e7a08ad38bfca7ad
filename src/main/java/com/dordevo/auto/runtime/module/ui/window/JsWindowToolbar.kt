/*
 * A FrameLayout that inflates a toolbar layout with a title, a back icon, a rounded menu holding
 * home and more buttons, and a divider line. The XML constructor reads the title's text, size and
 * color from styled attributes, and both constructors then attach the inflated root through
 * initView. Each setBackgroundColor call also picks a dark or light scheme for the title, icons,
 * menu background and line, based on Extension's colorLight result. Callers wire up the icons'
 * click handlers through the listener setters.
 */
package com.dordevo.auto.runtime.module.ui.window

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dordevo.auto.R
import com.dordevo.auto.databinding.LayoutJsWindowToolbarBinding
import mh.awesome.util.Extension

class JsWindowToolbar : FrameLayout {
    private val lightColor: Int = Color.WHITE
    private val darkColor: Int = Color.parseColor("#222222")
    /**
     * Null until the first setBackgroundColor call, so that first call always applies a scheme;
     * later calls with the same lightness are skipped.
     */
    private var isLight: Boolean? = null

    /**
     * Lazy, so the XML constructor can fill in the title fields before initView adds the root to
     * this view.
     */
    private val binding: LayoutJsWindowToolbarBinding by lazy {
        LayoutJsWindowToolbarBinding.inflate(LayoutInflater.from(context))
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.JsWindowToolbar)

        val title = typedArray.getString(R.styleable.JsWindowToolbar_title) ?: ""
        // The default is 18sp converted to pixels, so it is 36px at a scale factor of 2.0;
        // setTextSize below uses pixel units, so the value is not scaled a second time.
        val titleTextSize = typedArray.getDimension(
            R.styleable.JsWindowToolbar_titleTextSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18F, typedArray.resources.displayMetrics)
        )
        val titleTextColor = typedArray.getColor(
            R.styleable.JsWindowToolbar_titleTextColor, typedArray.resources.getColor(R.color.black, null)
        )

        binding.textViewLayoutJsWindowToolbarTitle.text = title
        binding.textViewLayoutJsWindowToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        binding.textViewLayoutJsWindowToolbarTitle.setTextColor(titleTextColor)

        // The array must not be read after it is recycled, so every attribute is read before this
        // call.
        typedArray.recycle()

        initView()
    }

    private fun initView() {
        // Every toolbar starts with match-parent width and wrap-content height.
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this.addView(binding.root)
    }

    private fun notifyColorTheme(light: Boolean) {
        if (isLight == light) return
        isLight = light
        // A light background gets #222222 on the title, icons and line, plus the dark menu
        // drawable; any other background gets white and the light drawable.
        if (light) {
            binding.textViewLayoutJsWindowToolbarTitle.setTextColor(darkColor)
            // 返回图标
            binding.imageViewLayoutJsWindowToolbarNegativeButton.drawable.setTint(darkColor)
            // 小圆角菜单背景
            binding.linearLayoutLayoutJsWindowToolbarMenu.setBackgroundResource(R.drawable.layout_js_window_toolbar_menu_background_dark)
            // 跳转主页
            binding.imageViewLayoutJsWindowToolbarHomeButton.drawable.setTint(darkColor)
            // 线
            binding.lineViewLayoutJsWindowToolbar.setBackgroundColor(darkColor)
            // 更多按钮
            binding.imageViewLayoutJsWindowToolbarMoreButton.drawable.setTint(darkColor)
        } else {
            binding.textViewLayoutJsWindowToolbarTitle.setTextColor(lightColor)
            // 返回图标
            binding.imageViewLayoutJsWindowToolbarNegativeButton.drawable.setTint(lightColor)
            // 小圆角菜单背景
            binding.linearLayoutLayoutJsWindowToolbarMenu.setBackgroundResource(R.drawable.layout_js_window_toolbar_menu_background_light)
            // 跳转主页
            binding.imageViewLayoutJsWindowToolbarHomeButton.drawable.setTint(lightColor)
            // 线
            binding.lineViewLayoutJsWindowToolbar.setBackgroundColor(lightColor)
            // 更多按钮
            binding.imageViewLayoutJsWindowToolbarMoreButton.drawable.setTint(lightColor)
        }
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        // The background is applied before the scheme check, so it changes even when the scheme is
        // skipped.
        notifyColorTheme(with(Extension) { color.colorLight() })
    }

    fun setNegativeIconIsVisible(value: Boolean) {
        // GONE rather than INVISIBLE, so a hidden back icon takes up no space.
        binding.imageViewLayoutJsWindowToolbarNegativeButton.visibility = if (value)
            View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        binding.textViewLayoutJsWindowToolbarTitle.text = title
    }

    fun setHomeIconOnClickListener(action: OnClickListener?) {
        binding.imageViewLayoutJsWindowToolbarHomeButton.setOnClickListener(action)
    }

    fun setMoreIconOnClickListener(action: OnClickListener?) {
        binding.imageViewLayoutJsWindowToolbarMoreButton.setOnClickListener(action)
    }

    fun setNegativeIconOnClickListener(action: OnClickListener?) {
        binding.imageViewLayoutJsWindowToolbarNegativeButton.setOnClickListener(action)
    }
}
