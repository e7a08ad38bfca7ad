/*
 * Base fragment that builds its view binding once, keeps it and hands back the same root on later
 * view creations. On creation it sets the activity's status bar colour and icon shade from
 * statusBarStatus, which subclasses may override. Subclasses supply the binding and view model,
 * and run first-time or repeat setup in initView and reCreateView.
 */
package mh.awesome.ui.permission

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding

abstract class BaseViewBindingFragment<VB : ViewBinding, VM : ViewModel> : Fragment() {

  abstract val viewModel: VM

  /**
   * This field stays set after the first onCreateView, so later calls reuse the same root instead
   * of inflating again.
   */
  var viewBinding: VB? = null

  open val statusBarStatus: StatusBarState = StatusBarState()

  abstract fun provideViewBinding(): VB

  open fun initView(viewBinding: VB) = Unit

  open fun reCreateView(viewBinding: VB) = Unit

  private fun Activity.setStatusBar() {
    window.statusBarColor = resources.getColor(statusBarStatus.colorRes)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      window.insetsController?.let {
        // Applies the light status bar appearance on API 30+
        it.setSystemBarsAppearance(
          if (statusBarStatus.isTextColorDark) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
          WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        )
      }
    } else {
      // Before API 30 the flag value replaces the whole field, so any other system UI flags on the
      // decor view are cleared.
      window.decorView.systemUiVisibility = if (statusBarStatus.isTextColorDark)
        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
      else 0
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activity?.setStatusBar()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val vB = viewBinding
    return if (vB == null) {
      provideViewBinding().also {
        viewBinding = it
        initView(it)
      }.root
    } else {
      reCreateView(vB)
      vB.root
    }
  }
}
