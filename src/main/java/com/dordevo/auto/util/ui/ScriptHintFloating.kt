package com.dordevo.auto.util.ui

import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordevo.auto.AccService
import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.postUiTask
import com.dordevo.auto.model.ScriptInfo
import com.dordevo.auto.util.Paths
import com.dordevo.auto.util.dp
import com.bumptech.glide.Glide
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern

object ScriptHintFloating {

    private const val FLOATING_ID = "scriptHintFloating"

    private fun initView(root: View?, scriptInfo: ScriptInfo, hint: String?) {
        if (root == null) return
        val icon: ImageView = root.requireViewById(R.id.imageView_layout_script_icon)
        val name: TextView = root.requireViewById(R.id.textView_layout_script_task_name)
        val hintView: TextView = root.requireViewById(R.id.textView_layout_script_task_hint)
        Glide.with(icon).load(with(Paths.Files.User) { scriptInfo.convertToManifest().iconPath() }).circleCrop().into(icon)
        name.text = scriptInfo.name
        // A null or empty hint falls back to the default running text.
        hintView.text = hint?.takeUnless { it.isEmpty() } ?: "正在执行中"
    }

    /**
     * This holds the launcher that owns the hint, and only a matching dismiss hides it.
     */
    var operatorId: Int? = null
        private set

    fun show(launcherId: Int, scriptInfo: ScriptInfo, hint: String?) {
        // This is set at once, before the window is created on the UI thread, so a dismiss that
        // arrives early still matches.
        operatorId = launcherId
        postUiTask {
            if (EasyFloat.existTag(FLOATING_ID)) {
                // 已悬浮窗口存在则无需再新建，更新显示文本即可，
                EasyFloat.showAppFloat(FLOATING_ID)
                initView(EasyFloat.getAppFloatView(FLOATING_ID), scriptInfo, hint)
                return@postUiTask
            }
            ((if (Build.VERSION.SDK_INT >= 31) {
                // SDK 31 及以上使用无障碍服务作为悬浮窗的 Context
                AccService.instance
            } else {
                AutoInitializer.INSTANCE
            }) ?: return@postUiTask).let {
                with(EasyFloat.with(it)) {
                    setTag(FLOATING_ID)
                    setDragEnable(false)
                    setShowPattern(ShowPattern.ALL_TIME)
                    setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, offsetY = (-20).dp())
                    setAppFloatInterruptEvent(false, false, false)
                    setMatchParent(widthMatch = true) // 宽铺满屏幕
                    setAppFloatAnimator(null)
                    setLayout(R.layout.layout_script_control_floating) {
                        initView(it, scriptInfo, hint)
                    }
                }
            }.create()
        }
    }

    /**
     * Unlike dismiss, this drops ownership and hides the window whoever the owner is.
     */
    fun reset() {
        operatorId = null
        postUiTask {
            EasyFloat.dismissAppFloat(FLOATING_ID)
        }
    }

    fun dismiss(launcherId: Int): Boolean {
        // An id from another launcher leaves the window as it is and returns false.
        if (launcherId != operatorId) return false
        reset()
        return true
    }
}
