/*
 * Builds a bottom-anchored share dialog for one script with two actions: creating a home-screen
 * shortcut and adding the script to a task queue. createSharePanelDialog sets up the window and
 * layout, then hands the grid an adapter from getAdapter. Each button click launches a coroutine
 * on a main-thread scope that the whole panel shares. Dismissing the dialog cancels that scope, so
 * any unfinished work ends with a CancellationException. Only the shortcut action swaps the grid
 * for a loading item through setIsLoading.
 */
package com.dordevo.auto.util.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.dordevo.auto.Element
import com.dordevo.auto.R
import com.dordevo.auto.ScriptExport
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.melodyClient
import com.dordevo.auto.databinding.LayoutSharePanelBinding
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.Paths
import com.dordevo.auto.util.ShortcutUtils
import com.dordevo.auto.util.toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import mh.awesome.util.MResult

class DefaultSharePanel(val export: ScriptExport): SharePanelInterface {
    /**
     * Read once at construction; its uid names the shortcut, keys the adapter and is sent as a
     * request header for network icons.
     */
    val scriptInfo = export.runtimeContext.scriptInfo
    /**
     * Cancelled by the dismiss listener below, so every coroutine launched from the buttons lives
     * no longer than the dialog.
     */
    private val scope = MainScope()
    override fun createSharePanelDialog(windowContext: Context) {
        val dialog = Dialog(windowContext)
        val mContextThemeWrapper = dialog.context as ContextThemeWrapper
        dialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setOnDismissListener {
                // Fires on cancel, outside touch, the cancel text and the finally blocks of both
                // actions, so an action still running is cancelled.
                scope.cancel()
            }
        }
        val window = dialog.window
        if (window != null){
            window.apply {
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawableResource(R.color.white)
                // With no decor padding, the white background and content reach the screen edges.
                decorView.setPadding(0,0,0,0)
                val lp = attributes
                //宽度铺满, 高度自适应
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning the modified params back is what applies the new width and height to
                // the window.
                attributes = lp
                setWindowAnimations(R.style.Animation_Design_BottomSheetDialog)
            }
        }
        val binding = LayoutSharePanelBinding.inflate(dialog.layoutInflater)
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        (binding.recyclerViewLayoutSharePanelButton.layoutManager as? GridLayoutManager)?.spanCount = 3
        binding.recyclerViewLayoutSharePanelButton.adapter = getAdapter(dialog, binding)
        dialog.setContentView(binding.root)
        dialog.show()

    }
    private fun addToHomeButton(dialog: Dialog, binding: LayoutSharePanelBinding): SharePanelAdapter.AdapterButtonConfig {
        // The icon is a drawable resource id turned into a string; setIsLoading parses it back to
        // an Int for Glide.
        return SharePanelAdapter.AdapterButtonConfig("添加到桌面",R.drawable.icon_share_panel_add_home.toString()) {
            scope.launch {
                setIsLoading(binding, true, it)
                try {
                    // The shortcut id is the script uid with a fixed prefix, and the uid is also
                    // passed under the scriptUid key.
                    val isSuccess = ShortcutUtils.createShortcut(
                        AutoInitializer.INSTANCE,
                        "melody_script_${scriptInfo.uid}",
                        BitmapFactory.decodeFile(
                            with(Paths.Files.User) { scriptInfo.convertToManifest().iconPath() },
                            BitmapFactory.Options().apply {
                                outWidth = 300
                                outHeight = 300
                            }
                        ),
                        scriptInfo.name,
                        mutableMapOf("scriptUid" to scriptInfo.uid)
                    )
                    if (!isSuccess) toast("添加到桌面失败")
                }catch (e: Exception) {
                    // Every exception is logged with its stack trace, cancellation included.
                    LsLog.w("添加到桌面异常:${e.stackTraceToString()}")
                    if (e !is CancellationException) toast("添加到桌面失败")
                }finally {
                    // Dismissal happens whether the shortcut call succeeds, returns false or
                    // throws. An exception is logged and, unless the panel was dismissed, shown with a
                    // failure toast.
                    dialog.dismiss()
                }
            }
        }
    }

    private fun addToTaskQueue(dialog: Dialog, binding: LayoutSharePanelBinding): SharePanelAdapter.AdapterButtonConfig {
        return SharePanelAdapter.AdapterButtonConfig("加入任务队列",R.drawable.icon_share_panel_add_task.toString()) {
            scope.launch {
                try {
                    // Passes the script data to addTaskWithData and yields an MResult. Unlike the
                    // shortcut action, no loading state is shown while this runs.
                    val response = export.obtain(Element.Data)
                        .appendSuspend{
                            melodyClient.addTaskWithData(it)
                        }
                    when(response){
                        is MResult.Success -> {
                            toast("加入任务队列成功")
                        }
                        is MResult.Failure -> {
                            LsLog.w(response.message)
                            toast("加入任务队列失败->${response.message}")
                        }
                    }
                }catch (e: Exception) {
                    LsLog.w("加入任务队列异常:${e.stackTraceToString()}")
                    // A null exception message appears as "null" in the toast text.
                    if (e !is CancellationException) toast("加入任务队列失败->${e.message}")
                }finally {
                    dialog.dismiss()
                }
            }
        }
    }
    private fun getAdapter(dialog: Dialog, binding: LayoutSharePanelBinding): SharePanelAdapter {
        // Button order follows the list: home shortcut first, then task queue.
        return SharePanelAdapter(scriptInfo.uid).apply {
            setConstConfigs(listOf(
                addToHomeButton(dialog, binding),
                addToTaskQueue(dialog, binding)
            ))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setIsLoading(binding: LayoutSharePanelBinding, isLoading: Boolean, buttonConfig: SharePanelAdapter.AdapterButtonConfig) {
        if (isLoading) {
            binding.linCancel.visibility = View.INVISIBLE
            binding.recyclerViewLayoutSharePanelButton.visibility = View.INVISIBLE
            binding.loadingItem.root.visibility = View.VISIBLE
            // With the shortcut button this shows its own label with a fixed prefix and a trailing
            // ellipsis.
            binding.loadingItem.textViewLayoutSharePanelItem.text = "正在${buttonConfig.text}..."
            val imageView = binding.loadingItem.imageViewLayoutSharePanelItem
            var mModel: Any
            // A numeric string such as a resource id loads as a resource. Any other string throws
            // NumberFormatException and is handled as a URI below.
            try {
                mModel = buttonConfig.iconUri.toInt()
            }catch (e: NumberFormatException) {
                val url = buttonConfig.iconUri
                mModel = Uri.parse(url)
                // The prefix check matches both http and https. Other schemes, or a URI with no
                // scheme, are loaded as a plain Uri.
                if (mModel.scheme?.startsWith("http") == true){
                    mModel = GlideUrl(
                        url
                    ) { mapOf("ScriptId" to scriptInfo.uid) } // 网络图标请求带上脚本 ID 请求头
                }
            }
            Glide.with(imageView)
                .load(mModel)
                .into(imageView)
            // Tapping the loading item runs the same button action again, launching another
            // coroutine on the shared scope.
            binding.loadingItem.linearLayoutLayoutPanelItem.setOnClickListener {
                buttonConfig.onClickListener(buttonConfig)
            }
        }else{
            // The loading item uses GONE so it stops taking space. The other views use INVISIBLE
            // while loading, so they keep their layout size.
            binding.linCancel.visibility = View.VISIBLE
            binding.recyclerViewLayoutSharePanelButton.visibility = View.VISIBLE
            binding.loadingItem.root.visibility = View.GONE
        }
    }

}
