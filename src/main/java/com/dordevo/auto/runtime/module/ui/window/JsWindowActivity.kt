/*
 * Hosts a script's windowed UI: an Activity bound to the runtime named by the "launcherId" extra,
 * which shows JavaScript-defined pages as fragments under a toolbar. launch picks the first of ten
 * subclasses not yet started, starts it, and waits up to 5 seconds on createChannel for onCreate
 * to send either the instance or a failure. navigate replaces the shown fragment and pushes the
 * page onto the view model's pageStack. Back-stack shrinkage pops that stack and restores the
 * previous page's toolbar and keep-screen-on flag. If the activity is destroyed without
 * finishBySelf having run, the runtime is destroyed as closed by the user.
 */
package com.dordevo.auto.runtime.module.ui.window

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import cn.jzvd.Jzvd
import com.dordevo.auto.Event
import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.postUiTask
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.databinding.ActivityJsWindowBinding
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.common.page.SplashFragment
import com.dordevo.auto.util.LsLog
import com.dordevo.auto.util.Paths
import com.dordevo.auto.util.setStatusBar
import com.eclipsesource.v8.V8Object
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.withTimeout
import mh.awesome.permission.PermissionRequest
import mh.awesome.util.MResult
import mh.awesome.util.ReflectUtils

/**
 * Only the ten concrete classes listed in activities are launched, and each class has at most one
 * started instance at a time, tracked by startedActivitySet.
 */
abstract class JsWindowActivity : AppCompatActivity() {

    private val viewModel by viewModels<JsWindowActivityViewModel>()

    /**
     * Back-stack count from the previous onBackStackChanged call; a drop below it is how a pop is
     * detected.
     */
    var lastBackStackEntryCount = 0

    private lateinit var melodyRuntime: MelodyRuntime
    lateinit var permissionRequest: PermissionRequest

    val binding by lazy { ActivityJsWindowBinding.inflate(layoutInflater) }

    /**
     * Read from the intent on every access and defaults to -1 when the extra is absent.
     */
    private val launcherId get() = intent.getIntExtra("launcherId", -1)

    /**
     * Set only by finishBySelf(); tells onDestroy that this code closed the window, so it must not
     * destroy the runtime.
     */
    private var finishBySelf = false

    private fun finishBySelf() {
        this@JsWindowActivity.finishBySelf = true
        this@JsWindowActivity.finish()
    }

    /**
     * Builds log text with four spaces of indent per depth, e.g. pages a and b give "1->a" then "
     * 2->b", followed by trailing indentation for the stack size.
     */
    private fun getPageStackInfo(): String {
        val builder = StringBuilder()
        builder.append("当前回退栈->\n")
        viewModel.pageStack.forEachIndexed { index, jsWindowPage ->
            for (i in 0 until index) {
                builder.append("    ")
            }
            builder.append("${index + 1}->${jsWindowPage.id}\n")
        }
        for (i in 0 until viewModel.pageStack.size) {
            builder.append("    ")
        }
        return builder.toString()
    }

    /**
     * 补全ToolBarConfig中为null的属性，用于将页面属性与脚本默认属性合并
     */
    private fun getToolBarConfig(toolBarConfig: ToolBarConfig?): ToolBarConfig {
        // Fills only the null fields, mutating and returning the given config. Fallback is the top
        // page's config, else the script name with the default color. E.g. ToolBarConfig(null,
        // Color.WHITE) on an empty stack keeps white and takes the script name.
        return (toolBarConfig ?: ToolBarConfig(null, null)).apply {
            if (title == null || color == null) {
                val currentPage = viewModel.pageStack.lastOrNull()
                var tmpConfig =
                    currentPage?.toolBarConfig
                        ?: ToolBarConfig(melodyRuntime.context.scriptInfo.name, ToolBarConfig.defaultColor)
                if (title == null) {
                    title = tmpConfig.title
                }
                if (color == null) {
                    color = tmpConfig.color
                }
            }
        }
    }

    /**
     * Reads melodyRuntime, so onCreate must assign it before calling this.
     */
    @Throws(IllegalAccessException::class)
    private fun init() {

        setStatusBar(Color.WHITE)

        // 没有其他返回回调处理时，将任务移到后台而不是结束窗口
        ReflectUtils.findField(onBackPressedDispatcher.javaClass, "mFallbackOnBackPressed")
            ?.set(onBackPressedDispatcher, Runnable { moveToBackground() })

        binding.activityJsWindowToolbar.apply {
            setNegativeIconOnClickListener { onBackClick() }
            setMoreIconOnClickListener { onMoreClick() }
            setHomeIconOnClickListener { onCloseClick() }
        }

        // Registered before any navigate, so every later pop reaches pageStack.
        supportFragmentManager.addOnBackStackChangedListener(::onBackStackChanged)

        // The stack is still empty here, so the title becomes the script name, and launchPage true
        // hides the back icon.
        updateToolBarState(getToolBarConfig(ToolBarConfig(null, Color.WHITE)), true)

        with(SplashFragment) {
            launchSplashFragment(with(Paths.Files.User) { melodyRuntime.context.scriptInfo.convertToManifest().iconPath() })
        }

        // Assigned last in init; it stays unset if an earlier step throws.
        permissionRequest = PermissionRequest.create(this)
    }

    private fun moveToBackground() {
        // Any exception from moveTaskToBack is swallowed, so back on the root page never crashes.
        runCatching {
            moveTaskToBack(false)
        }
    }

    fun onMoreClick() {
        melodyRuntime.realEventListener?.onRuntimeEvent(
            melodyRuntime.scriptExport, Event.MoreFunctionButton
        )
    }

    fun onCloseClick() {
        runtimeManager.destroy(
            melodyRuntime.context.id,
            ScriptResult.Success("点击胶囊关闭按钮退出"),
        )
    }

    fun onBackClick() {
        popBackStackOneStep()
    }

    /**
     * 监听Fragment回退栈变化，同步[JsWindowActivityViewModel.pageStack]的内容：如果回退栈数量变少了，则pageStack.removeLast()
     */
    private fun onBackStackChanged() {
        // Only a shrinking count pops pageStack; navigate pushes its own pages. E.g. count 2 to 1
        // removes the top page, and the new top shows with the back icon hidden once one page
        // remains.
        if (lastBackStackEntryCount > supportFragmentManager.backStackEntryCount) {
            viewModel.pageStack.removeLast()
            val lastPage = viewModel.pageStack.lastOrNull()
            // A null config from an empty stack hides the toolbar.
            updateToolBarState(lastPage?.toolBarConfig, viewModel.pageStack.size <= 1)
            updateKeepScreenOn(lastPage?.keepScreenOn ?: false)
        }
        lastBackStackEntryCount = supportFragmentManager.backStackEntryCount
        LsLog.i(JsWindowModule.KEY.name, "回退栈变化,${getPageStackInfo()}")
    }

    private fun updateKeepScreenOn(value: Boolean) {
        if (value) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun updateToolBarState(toolBarConfig: ToolBarConfig?, launchPage: Boolean) {
        // The !! below rely on getToolBarConfig having filled both fields, which navigate and init
        // do.
        if (toolBarConfig == null) {
            binding.activityJsWindowToolbar.isVisible = false
        } else {
            setStatusBar(toolBarConfig.color!!)
            binding.activityJsWindowToolbar.apply {
                setTitle(toolBarConfig.title!!)
                setBackgroundColor(toolBarConfig.color!!)
                setNegativeIconIsVisible(!launchPage)
                isVisible = true
            }
        }
    }

    fun moveToFront() {
        // Relaunches this same class in a new task, passing launcherId on so the runtime can still
        // be resolved.
        startActivity(Intent(this, javaClass).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("launcherId", launcherId)
        })
    }

    fun navigate(page: V8Object) {
        // The Kotlin page is looked up in the module's pageCache by the V8Object's hashCode; a
        // missing entry or an empty get() both fail as an invalid page.
        require(with(V8Extension) { page.className } == JsWindowPage::class.java.name) { "参数类型错误" }
        val jsWindowPage = melodyRuntime.getModule(JsWindowModule.KEY)
            .pageCache.get(page.hashCode())?.get() as JsWindowPage?
            ?: throw IllegalArgumentException("无效的page")

        jsWindowPage.runOnMainThread {
            supportFragmentManager.beginTransaction().run {
                // The first page is not added to the back stack and gets no animation, so it
                // cannot be popped; later pages are added under their id.
                if (viewModel.pageStack.isNotEmpty()) {
                    setCustomAnimations(
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        R.anim.slide_left_in,
                        R.anim.slide_right_out,
                    )
                    addToBackStack(jsWindowPage.id)
                }
                replace(binding.activityJsWindowRoot.id, jsWindowPage.fragment)
                commit()
            }

            val toolBarConfig = getToolBarConfig(jsWindowPage.toolBarConfig)
            jsWindowPage.toolBarConfig = toolBarConfig
            // Checked before the add below, so true only for the first page.
            updateToolBarState(toolBarConfig, viewModel.pageStack.size <= 0)
            updateKeepScreenOn(jsWindowPage.keepScreenOn)

            // Pushed last, so getToolBarConfig above falls back to the previous page's config.
            viewModel.pageStack.add(jsWindowPage)
        }
    }

    override fun onBackPressed() {
        // Jzvd.backPress returning true means the video player used the press, so normal back
        // handling is skipped.
        if (!Jzvd.backPress()) {
            super.onBackPressed()
        }
    }

    /**
     * Returns whether a pop was scheduled; the press runs later on the UI thread, so the stack has
     * not changed yet on return. With an empty back stack nothing happens.
     */
    fun popBackStackOneStep(): Boolean {
        return if (supportFragmentManager.backStackEntryCount > 0) {
            postUiTask {
                onBackPressed()
            }
            true
        } else {
            false
        }
    }

    fun currentPage(): V8Object? {
        return viewModel.pageStack.lastOrNull()?.mV8Object
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LsLog.i("${javaClass.simpleName}创建了")
        try {
            setContentView(binding.root)
            // The !! throws when no runtime exists; the catch reports it through createChannel and
            // finishes the window.
            melodyRuntime = runtimeManager.get(launcherId)!!
            init()
            // Claims this class's slot before reporting success to launch.
            startedActivitySet.add(javaClass)
            // createChannel is a rendezvous channel, so trySend succeeds only while launch is
            // suspended in receive; after its timeout nobody receives and the window closes
            // itself.
            createChannel.trySend(MResult.Success(this))
                .onFailure {
                    finishBySelf()
                }
        } catch (e: Exception) {
            createChannel.trySend(MResult.Failure("启动窗口异常:${e.message}"))
            finishBySelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LsLog.i("${javaClass.simpleName}销毁了")
        // When onCreate failed before melodyRuntime was set, finishBySelf is true, so the lateinit
        // is not read here.
        if (!finishBySelf) {
            runtimeManager.destroy(
                melodyRuntime.context.id,
                ScriptResult.Success("窗口被用户关闭"),
            )
        }
        // Frees this class's slot for later launches.
        startedActivitySet.remove(javaClass)
    }

    override fun finish() {
        // Every finish, including finishBySelf, also removes the task.
        finishAndRemoveTask()
    }

    companion object {

        /**
         * The ten classes cap concurrently open windows at ten.
         */
        private val activities = listOf(
            JsWindowActivity1::class.java,
            JsWindowActivity2::class.java,
            JsWindowActivity3::class.java,
            JsWindowActivity4::class.java,
            JsWindowActivity5::class.java,
            JsWindowActivity6::class.java,
            JsWindowActivity7::class.java,
            JsWindowActivity8::class.java,
            JsWindowActivity9::class.java,
            JsWindowActivity10::class.java,
        )

        /**
         * Shared by every window; a result goes to whichever launch call is currently receiving.
         */
        val createChannel = Channel<MResult<JsWindowActivity>>()

        private val startedActivitySet = mutableSetOf<Class<*>>()

        suspend fun launch(launcherId: Int): MResult<JsWindowActivity> {
            // First free class, e.g. with 1 and 2 started this picks JsWindowActivity3.
            val activityClass = activities.firstOrNull {
                !startedActivitySet.contains(it)
            } ?: run {
                val msg = "运行的小应用窗口数已达上限，无法启动新窗口"
                LsLog.e(msg)
                return MResult.Failure(msg)
            }
            LsLog.i("本次启动的JsWindowActivity->${activityClass.simpleName}")
            AutoInitializer.INSTANCE.startActivity(Intent(AutoInitializer.INSTANCE, activityClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("launcherId", launcherId)
            })
            return try {
                // Any exception while waiting the 5000 ms, not only a timeout, becomes a "launch
                // timed out" failure.
                withTimeout(5000L) {
                    createChannel.receive()
                }
            } catch (e: Exception) {
                MResult.Failure("启动窗口超时")
            }
        }

    }

}
