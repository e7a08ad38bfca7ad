/*
 * Base for fragments that share a loading view model with their host activity. On every resume it
 * sets the system bar flags and status bar colour from getFragmentConfig, then hides the soft
 * keyboard after a short wait. It hides the loading indicator on destroy and logs the lifecycle
 * callbacks it overrides. Most callbacks are final, so subclasses change behaviour through
 * getFragmentConfig and the open hooks.
 */
package ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.callcenter.ui.FunctionObserverAdapter
import app.scan.BaseViewModel
import app.startup.DispatchLambda
import app.startup.LoadingViewModel
import startup.getSimpleClassName
import kotlinx.coroutines.delay
import mh.awesome.log.LsLog
import mh.awesome.melody.ext.R

abstract class BaseFragment<VM : BaseViewModel>() : Fragment() {
    // Shared with the host activity
    private val loadingViewModel: LoadingViewModel by activityViewModels()

    /**
     * The default style, returned by getFragmentConfig unless a subclass overrides it.
     */
    private val statusBarStyle = FragmentConfig()

    open fun applyStatusBar(canWhite: Boolean, color: Int) {

    }

    fun getViewModel(): LoadingViewModel {
        return loadingViewModel
    }

    fun navigateTo(direction: ActionOnlyNavDirections) {
        // Navigation waits until the fragment is at least started, and the pending call is dropped
        // if the lifecycle is destroyed first.
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(direction)
        }
    }

    final override fun onResume() {
        super.onResume()
        // Example: with useCustomColor false and lightStatusBar true, this gives
        // LAYOUT_FULLSCREEN, LIGHT_NAVIGATION_BAR and LIGHT_STATUS_BAR with a transparent bar.
        // With useCustomColor true and lightStatusBar false, it gives only LIGHT_NAVIGATION_BAR
        // and the configured colour.
        val statusBarConfig = getFragmentConfig()
        //状态栏修改
        val f =
            (if (!statusBarConfig.useCustomColor) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) or

                (if (statusBarConfig.lightStatusBar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0)

        // Assigning replaces every flag set earlier, so each resume fully resets the bar
        // appearance for this fragment.
        requireActivity().window.decorView.systemUiVisibility = f
        //状态栏颜色
        requireActivity().window.statusBarColor =
            resources.getColor(if (statusBarConfig.useCustomColor) statusBarConfig.statusBarColor else R.color.transparent, null)

        hideKeyboardDelayed(this)
        LsLog.v(getSimpleClassName(), "onResume")
    }

    final override fun onStart() {
        super.onStart()
        LsLog.v(getSimpleClassName(), "onStart")
    }

    final override fun onStop() {
        super.onStop()
        LsLog.v(getSimpleClassName(), "onStop")
    }

    final override fun onPause() {
        super.onPause()
        LsLog.v(getSimpleClassName(), "onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        LsLog.v(getSimpleClassName(), "onDestroy")

        // Clears any loading indicator still showing. This callback is not final, so a subclass
        // that overrides it must call super to keep this.
        getViewModel().hideLoading()
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        LsLog.v(getSimpleClassName(), "onAttach")
    }

    final override fun onDetach() {
        super.onDetach()
        LsLog.v(getSimpleClassName(), "onDetach")
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        LsLog.v(getSimpleClassName(), "onDestroyView")
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LsLog.v(getSimpleClassName(), "onCreate")
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view lifecycle, so it stops in onDestroyView and is added
        // again when a new view is created.
        getViewModel().sharedState.observe(viewLifecycleOwner, FunctionObserverAdapter(2, DispatchLambda(this, 3)))
        LsLog.v(getSimpleClassName(), "onViewCreated")
    }

    open fun getFragmentConfig(): FragmentConfig {
        return statusBarStyle
    }

    companion object {
        fun hideKeyboardDelayed(fragment: BaseFragment<*>) {
            fragment.lifecycleScope.launchWhenResumed {
                // Stops if the fragment is no longer attached when the block starts.
                val activity = fragment.activity ?: return@launchWhenResumed

                // The block runs only while the fragment is resumed, so this 100 ms wait pauses if
                // the fragment leaves that state.
                delay(100)
                ContextCompat.getSystemService(activity, InputMethodManager::class.java)?.let { manager ->
                    manager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
                }
            }
        }
    }
}
