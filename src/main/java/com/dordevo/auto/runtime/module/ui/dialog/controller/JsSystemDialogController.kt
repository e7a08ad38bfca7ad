/*
 * Shows a JsDialog as a full-screen EasyFloat app window tagged with the dialog's id, so it can
 * appear above other apps once overlay permission is granted. show() posts a script UI task that
 * removes any leftover window with the same tag, then runs dialog.onCreate and builds the window
 * inside it. A successful creation calls onResume, and a dismissal calls onPause then onDestroy.
 * The cancelable flag is shared by the outside-tap handler and the back-key handler.
 */
package com.dordevo.auto.runtime.module.ui.dialog.controller

import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.postUiTask
import com.dordevo.auto.runtime.model.action.item.ToastAction
import com.dordevo.auto.runtime.model.params.ToastParams
import com.dordevo.auto.runtime.module.ui.dialog.base.JsDialog
import com.dordevo.auto.util.LsLog
import com.eclipsesource.v8.V8Object
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern

/**
 * 系统级窗口实现
 * */
class JsSystemDialogController(private val dialog: JsDialog) : JsSystemDialogControllerAction {

    /**
     * Read by both the outside-tap and back-key handlers; it starts as true, so a new dialog can
     * be closed either way.
     */
    private var cancelable = true

    private fun createFloatDialog() {

        // 触摸事件
        val gestureDetector = GestureDetector(
            AutoInitializer.INSTANCE,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

                    val contentView = dialog.decorView.provideNativeView
                    // The hit test compares raw screen coordinates with the content's on-screen
                    // box. With content at (100, 400) sized 880x600, a tap at (50, 500) misses x
                    // range 100..980 and counts as outside. The ranges are inclusive, so edge
                    // pixels count as inside.
                    val location = IntArray(2).also { contentView.getLocationOnScreen(it) }
                    val inside =
                        e.rawX.toInt() in location[0]..location[0] + contentView.width && e.rawY.toInt() in location[1]..location[1] + contentView.height

                    if (!inside && cancelable) {
                        EasyFloat.dismissAppFloat(dialog.id)
                    }

                    return inside
                }
            })

        EasyFloat
            .with(AutoInitializer.INSTANCE)
            .setTag(dialog.id)
            .setMatchParent(true)
            .setDragEnable(false)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setAppFloatAnimator(null)
            .setAppFloatBackgroundDimAmount(0.533f)
            .setGravity(Gravity.CENTER)
            .setLayout(R.layout.layout_js_system_dialog) { view ->
                /** 对话框增加属性并将对话框的布局设置进去 */
                view.findViewById<LinearLayout>(R.id.linearLayout_js_system_dialog_content)!!.let { layout ->
                    val layoutParams = layout.layoutParams as ViewGroup.MarginLayoutParams
                    // The content spans the width less a margin of 5% of screen width on each
                    // side. On a 1080 px screen that is 54 px per side, leaving 972 px.
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    (AutoInitializer.INSTANCE.resources.displayMetrics.widthPixels * 0.05f).toInt().let { it ->
                        layoutParams.setMargins(it, 0, it, 0)
                    }
                    layout.layoutParams = layoutParams
                    // This is the same view that the tap handler measures to decide inside or
                    // outside.
                    layout.addView(dialog.decorView.provideNativeView)
                }
            }
            .registerCallback {
                createResult { isCreated, errMsg, _ ->
                    if (!isCreated) {
                        LsLog.e("系统级对话框:${dialog.id}创建失败:$errMsg")
                        // A failed creation only logs and toasts, then returns, so onResume is
                        // never called for it.
                        ToastAction(
                            ToastParams("系统级对话框创建异常:$errMsg", 0)
                        ).perform()
                        return@createResult
                    }
                    dialog.onResume()
                }

                // Both lifecycle steps run on every dismissal, in this order.
                dismiss {
                    dialog.onPause()
                    dialog.onDestroy()
                }

                // Only the release of the back key is acted on, so one press closes the dialog
                // once, and only while it is cancelable.
                keyEvent { event ->
                    if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK && cancelable) dismiss()
                }

                // Every touch is fed to the detector so it can confirm single taps.
                touchEvent { _, event ->
                    gestureDetector.onTouchEvent(event)
                }
            }
            .create()
    }

    override val isShowing: Boolean
        get() = EasyFloat.appFloatIsShow(dialog.id)

    /**
     * It returns false only when overlay permission is missing. Otherwise it returns true before
     * the window exists, because creation is posted.
     */
    override fun show(): Boolean {

        if (isShowing) {
            return true
        }

        if (!Settings.canDrawOverlays(AutoInitializer.INSTANCE)) {
            return false
        }

        dialog.scriptPostUiTask {

            // An existing window with this tag is removed first, so two windows never share one
            // tag.
            if (EasyFloat.existTag(dialog.id)) {
                EasyFloat.dismissAppFloat(dialog.id)
            }

            dialog.onCreate {
                createFloatDialog()
            }
        }

        return true
    }

    override fun dismiss(): Boolean {
        // The call is posted to the UI thread and always returns true, even when nothing is
        // showing.
        postUiTask {
            EasyFloat.dismissAppFloat(dialog.id)
        }
        return true
    }

    override fun setIsCancelable(cancelable: Boolean): V8Object {
        this.cancelable = cancelable
        // The dialog's V8 object is returned so script calls can be chained.
        return dialog.mV8Object
    }

    override fun cancelable(): Boolean {
        return cancelable
    }

    override fun close() {
        dismiss()
    }
}
