/*
 * Shows a script-built page as an app-wide floating window through EasyFloat, with the page id as
 * the window's tag. show() needs overlay permission, then on a script UI task either re-shows an
 * existing window with that tag or, if contentBuilder is set, runs onCreate and builds a new
 * window that hosts decorView. EasyFloat callbacks drive the page lifecycle: a successful create
 * calls onResume, and a dismiss calls onPause then onDestroy. close() runs the base close and then
 * removes the window.
 */
package com.dordevo.auto.runtime.module.ui.floating

import android.provider.Settings
import android.view.Gravity
import android.widget.FrameLayout
import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.postUiTask
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.model.action.item.ToastAction
import com.dordevo.auto.runtime.model.params.ToastParams
import com.dordevo.auto.runtime.module.ui.common.page.JsPage
import com.dordevo.auto.runtime.module.ui.floating.inter.JsFloatingWindowPageAction
import com.dordevo.auto.runtime.module.ui.floating.inter.JsFloatingWindowPageProperty
import com.dordevo.auto.runtime.module.ui.widget.JsWidgetModule
import com.dordevo.auto.runtime.module.ui.widget.layout.base.JsLayout
import com.dordevo.auto.util.LsLog
import com.eclipsesource.v8.V8Object
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern

class JsFloatingWindowPage(melodyRuntime: MelodyRuntime, id: String):
    JsPage(melodyRuntime, id), JsFloatingWindowPageProperty, JsFloatingWindowPageAction {

    //user settings
    internal var draggable: Boolean = true

    /**
     * Built once, on first access, from the widget module's default root widget; each later access
     * returns that same layout.
     */
    override val decorView: JsLayout<*> by lazy { melodyRuntime.getModule(JsWidgetModule.KEY).getDefaultRootWidget(false) }

    override fun isShowing(): Boolean {
        return EasyFloat.appFloatIsShow(id)
    }

    override fun close() {
        super.close()
        dismiss()
    }

    override fun setIsDraggable(draggable: Boolean): V8Object {
        // The field is read when a new window is built; the EasyFloat call changes a window that
        // already has this tag. Returns mV8Object so script calls can chain.
        this.draggable = draggable
        EasyFloat.appFloatDragEnable(draggable, id)
        return mV8Object
    }

    override fun isDraggable(): Boolean {
        // Reads EasyFloat's state for this tag rather than the draggable field.
        return EasyFloat.appFloatIsDraggable(id)
    }

    override fun show(): Boolean {
        if (Settings.canDrawOverlays(AutoInitializer.INSTANCE)) {
            // The work is queued, so returning true only means the request was posted, not that a
            // window appeared.
            scriptPostUiTask {
                if (EasyFloat.existTag(id)) {
                    EasyFloat.showAppFloat(id)
                } else {
                    if (contentBuilder != null) {
                        onCreate {
                            // The window shows at all times, passes touches through, opens without
                            // an animator and starts centered.
                            EasyFloat.with(AutoInitializer.INSTANCE)
                                .setTag(id)
                                .setDragEnable(draggable)
                                .setShowPattern(ShowPattern.ALL_TIME)
                                .setAppFloatInterruptEvent(interruptTouch = false)
                                .setAppFloatAnimator(null)
                                .setGravity(Gravity.CENTER)
                                .setLayout(R.layout.layout_js_floating) {
                                    //使用EasyFloat的布局，需要这个一开始的步骤，添加一个顶层布局，然后就可以随便调用add了
                                    val root = it.findViewById<FrameLayout>(R.id.frameLayout_js_floating_root)!!
                                    // The page's native root view goes into the inflated
                                    // container, so the script content fills the window.
                                    root.addView(decorView.provideNativeView)
                                }
                                .registerCallback {
                                    createResult { isCreated, message, _ ->
                                        if(!isCreated) {
                                            // A failed create is logged and shown as a toast, and
                                            // onResume is not called.
                                            LsLog.w("悬浮窗:$id"+"创建失败:"+message)
                                            ToastAction(ToastParams("悬浮窗创建异常:" + message, 0)).perform()
                                        } else {
                                            onResume()
                                        }
                                    }

                                    dismiss {
                                        onPause()
                                        onDestroy()
                                    }

                                }
                                .create()
                        }
                    } else {
                        ToastAction(ToastParams("悬浮窗创建异常：未调用setContent设置内容", 0)).perform()
                    }
                }
            }
            return true
        } else {
            // Without overlay permission nothing is queued, and the method returns false.
            ToastAction(ToastParams("悬浮窗需要权限，请先开启", 0)).perform()
        }
        return false
    }

    override fun dismiss(): Boolean {
        // Removal is posted to the UI thread, and true is returned whether or not a window with
        // this tag exists.
        postUiTask {
            EasyFloat.dismissAppFloat(id)
        }
        return true
    }
}
