/*
 * Shows a floating overlay button for the script task queue while it runs and keeps it in sync
 * with the queue's state. A coroutine started at construction combines the queue state and queue
 * size flows and passes each pair to stateChange, which decides whether to show or dismiss the
 * overlay. show, dismiss, escape and close all take one shared mutex, so creating, updating,
 * moving and removing the overlay never interleave. handle changes the icon and click action for
 * the current state. close cancels pending work and removes the overlay.
 */
package com.dordevo.auto.util.ui

import android.annotation.SuppressLint
import android.graphics.Rect
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.annotation.MainThread
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.R
import com.dordevo.auto.ScriptTaskCentre
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.postUiTask
import com.dordevo.auto.core.scriptTaskCentre
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.dp
import com.google.android.material.imageview.ShapeableImageView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.utils.DisplayUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@SuppressLint("StaticFieldLeak")
class ScriptTaskQueueControlButton {
    /**
     * One shared animation spins the view a full turn around its centre each second and repeats
     * until cancelled; it is used only for the stopping state.
     */
    private val animation: RotateAnimation = RotateAnimation(
        0f,
        360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 1000
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
    }

    private val FLOATING_ID = "ScriptTaskQueueControlButton"
    private val mutex = Mutex()

    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * combine emits the latest pair whenever either flow changes, so a size change alone also
     * re-runs stateChange.
     */
    private var job: Job? = mainScope.launch {
        with(MelodyClient.State) {
            combine(taskQueueState, taskQueue) { state, queue -> state to queue.size }
                .collect { stateChange(this@ScriptTaskQueueControlButton, it.first, it.second) }
        }
    }

    companion object {
        /**
         * A queue state that is not Started, Stopping or Stopped leaves the overlay as it is. For
         * example, Stopping with 3 queued tasks calls show(Stopping), which shows the spinning
         * icon, while Started with 0 tasks dismisses the overlay.
         */
        private fun stateChange(
            button: ScriptTaskQueueControlButton,
            state: ScriptTaskCentre.TaskQueueState,
            queueSize: Int
        ) {
            if (state is ScriptTaskCentre.TaskQueueState.Started ||
                state is ScriptTaskCentre.TaskQueueState.Stopping
            ) {
                if (queueSize == 0) {
                    button.dismiss()
                } else {
                    button.show(state)
                }
            } else if (state is ScriptTaskCentre.TaskQueueState.Stopped) {
                button.dismiss()
            }
        }
    }

    @MainThread
    private fun handle(root: View?, state: ScriptTaskCentre.TaskQueueState) {
        if (root == null) return
        // requireViewById throws if the inflated layout has no view with this id.
        val view: ShapeableImageView = root.requireViewById(R.id.imageView_layout_script_queue_control)
        if (state is ScriptTaskCentre.TaskQueueState.Started) {
            // 脚本引擎队列正在运行
            view.setImageResource(R.drawable.ic_baseline_pause_24)
            view.setOnClickListener {
                LsLog.i("悬浮窗停止任务队列")
                scriptTaskCentre.stopTaskQueue(-1)
            }
        } else {
            // 脚本引擎队列正在停止
            view.setOnClickListener(null)
            view.setImageResource(R.drawable.ic_baseline_autorenew_24)
            view.startAnimation(animation)
        }
    }

    @MainThread
    suspend fun close() {
        // Cancels any pending show, dismiss or escape coroutines and the collector before the
        // final removal runs under the mutex.
        mainScope.coroutineContext.job.cancelChildren()
        // join suspends close until the posted removal has finished.
        postUiTask {
            mutex.withLock {
                animation.cancel()
                EasyFloat.dismissAppFloat(FLOATING_ID)
                job?.cancelAndJoin()
            }
        }.join()
    }

    @MainThread
    fun escape(x: Int, y: Int): Job? {
        val floatingView = EasyFloat.getAppFloatView(FLOATING_ID) ?: return null
        val margin = EasyFloat.getAppFloatMargin(FLOATING_ID)
        val statusBarHeight = DisplayUtils.getStatusBarHeight(AutoInitializer.INSTANCE)
        // The rect is built from the window position, shifted down by the status bar height, with
        // the view's width and height. For example, left 0, top 200, status bar 50 and a 100x100
        // view give the rect (0,250)-(100,350).
        margin.top += statusBarHeight
        margin.right = margin.left + floatingView.width
        margin.bottom = margin.top + floatingView.height
        return if (margin.contains(x, y)) mainScope.launch {
            mutex.withLock {
                val view = EasyFloat.getAppFloatView(FLOATING_ID)
                if (view != null) {
                    EasyFloat.setAppFloatLocation(
                        FLOATING_ID,
                        margin.left,
                        if (margin.top > DisplayUtils.getScreenHeight(AutoInitializer.INSTANCE) / 2) {
                            margin.top - statusBarHeight - view.height
                        } else {
                            margin.top - statusBarHeight + view.height
                        }
                    )
                    // The mutex stays held for 100 ms after the move, so other overlay operations
                    // wait until then.
                    delay(100)
                }
            }
        } else null
    }

    @MainThread
    private fun show(state: ScriptTaskCentre.TaskQueueState) {
        mainScope.launch {
            mutex.withLock {
                // An existing overlay is only updated. Otherwise it is created only when overlay
                // permission is granted; without permission nothing appears.
                if (EasyFloat.existTag(FLOATING_ID)) {
                    handle(EasyFloat.getAppFloatView(FLOATING_ID), state)
                } else if (Settings.canDrawOverlays(AutoInitializer.INSTANCE)) {
                    EasyFloat.with(AutoInitializer.INSTANCE)
                        .setTag(FLOATING_ID)
                        .setShowPattern(ShowPattern.ALL_TIME)
                        .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                        .setGravity(Gravity.START or Gravity.CENTER_VERTICAL, 0, 40.dp())
                        .setAppFloatAnimator(null)
                        .setAppFloatInterruptEvent(false, false)
                        .setLayout(R.layout.layout_script_queue_control_button) { view ->
                            handle(view, state)
                        }.create()
                }
            }
        }
    }

    @MainThread
    private fun dismiss() {
        mainScope.launch {
            mutex.withLock {
                // The animation is cancelled before the view is removed, so no spin remains on the
                // dismissed view.
                animation.cancel()
                EasyFloat.dismissAppFloat(FLOATING_ID)
            }
        }
    }
}
