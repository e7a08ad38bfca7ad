/*
 * Shows a script-defined dialog in its own activity and tells the suspended caller whether it
 * opened. launch starts this activity with the launcher and dialog ids as extras, then waits on a
 * shared channel. onCreate looks up the runtime and the cached dialog from those ids and hosts the
 * dialog's fragment. It applies the dialog's cancelable setting, then sends either the activity or
 * a failure message on that channel.
 */
package com.dordevo.auto.runtime.module.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.databinding.ActivityJsDialogBinding
import com.dordevo.auto.runtime.module.ui.window.JsWindowActivity
import com.dordevo.auto.runtime.module.ui.window.JsWindowModule
import com.dordevo.auto.util.LsLog
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.util.MResult

class JsDialogActivity : AppCompatActivity() {

    val binding: ActivityJsDialogBinding by lazy {
        ActivityJsDialogBinding.inflate(layoutInflater).also {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the side margins are 5% of screen
            // width, e.g. 1080 px gives 54 px on each side.
            it.root.layoutParams = ViewGroup.MarginLayoutParams(-1, -2).also { params ->
                val i = (AutoInitializer.INSTANCE.resources.displayMetrics.widthPixels * 0.05f).toInt()
                params.setMargins(i, 0, i, 0)
            }
        }
    }

    //不可取消的对话框，拦截返回事件
    val onBackCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            LsLog.d("对话框不能取消，拦截Activity返回事件")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val key = "launcherId"
            val launcherId = intent.getIntExtra(key, -1)
            val runtime = runtimeManager.get(launcherId) ?: throw IllegalAccessException("启动dialog的melodyRuntime不存在")
            val jsDialog = runtime.getModule<JsWindowModule>(JsWindowModule.KEY).dialogCache.get(intent.getStringExtra("dialogId"))?.get() ?: throw IllegalArgumentException("无效的Dialog")
            setContentView(binding.root)
            // The window gets the same full-width, content-height sizing as the root layout.
            window.attributes = window.attributes.also {
                it.width = -1
                it.height = -2
            }
            supportFragmentManager.beginTransaction().replace(binding.activityJsDialogRoot.id, jsDialog.fragment).commit()
            setFinishOnTouchOutside(jsDialog.cancelable())
            onBackPressedDispatcher.run {
                // Enabled only for non-cancelable dialogs, so back is then swallowed with a log;
                // otherwise the default back handling closes the activity.
                onBackCallback.isEnabled = !jsDialog.cancelable()
                addCallback(onBackCallback)
            }
            // The channel has no buffer, so trySend delivers only while launch is suspended in
            // receive.
            launchChannel.trySend(MResult.Success(this))
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing runtime or dialog ends here; the waiting caller gets the message, or an
            // empty one, and the activity closes.
            launchChannel.trySend(MResult.Companion.Failure(e.message ?: ""))
            finish()
        }
    }

    companion object {
        private val launchMutex = Mutex()
        private val launchChannel = Channel<MResult<JsDialogActivity>>()
        internal suspend fun launch(context: JsWindowActivity, launcherId: Int, dialogId: String): MResult<JsDialogActivity> {
            return withContext(MelodyClientInternal.mDispatcher) {
                // Holding the mutex until receive returns keeps concurrent launches from taking
                // each other's results off the shared channel.
                launchMutex.withLock {
                    context.startActivity(Intent(context, JsDialogActivity::class.java).also {
                        it.putExtra("launcherId", launcherId)
                        it.putExtra("dialogId", dialogId)
                    })
                    return@withContext launchChannel.receive()
                }
            }
        }
    }

}
