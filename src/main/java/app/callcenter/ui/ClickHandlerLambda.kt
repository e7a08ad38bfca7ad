/*
 * Dispatches one click or observer callback on kind. Kind 0 checks the dialer number and starts
 * work on the Default dispatcher. Kind 1 hides the keyboard and starts the login. Kind 2 creates
 * the loading dialog if needed and then updates it from a LoadingDialogState. Any other kind
 * forwards a method name and parameters to a bridge service. What target and payload hold depends
 * on kind, so each branch casts them, and a mismatched pair throws ClassCastException.
 */
package app.callcenter.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.bridge.BridgeServiceInterface
import app.scan.VersionViewModel
import app.startup.UiUtils
import com.dordevo.call_center.databinding.LayoutDialerDialogBinding
import com.dordevo.call_center.fragment.DialerDialogFragment
import com.dordevo.call_center.fragment.LoginFragment
import com.dordevo.call_center.fragment.base.ActivityLoadingDialogObserver
import dialog.AppDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.LoadingDialogState
import ui.BaseFragment

/**
 * 按 kind 分派的回调：拨号、登录、加载对话框状态更新与桥接调用。
 */
class ClickHandlerLambda(
    private val target: Any,
    private val payload: Any?,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * Kinds 0 to 2 return Unit, and any other kind returns the bridge call's result. Only kinds 2
     * and above read p1.
     */
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                val fragment = target as DialerDialogFragment
                val binding = payload as LayoutDialerDialogBinding
                // The number is read when the click happens, so any edits made while the dialog is
                // open are included.
                val content = binding.textViewDialerDialogNumber.text.toString()
                // An empty number only shows a toast. A number of spaces is not empty and is
                // passed on.
                if (content.isEmpty()) {
                    UiUtils.showToast("电话号码不可为空")
                } else {
                    // The job is tied to the fragment's lifecycleScope, so it is cancelled when
                    // the fragment is destroyed.
                    fragment.lifecycleScope.launch(Dispatchers.Default) { RetryDelayPolicy(content, fragment) }
                }
                Unit
            }

            1 -> {
                val fragment = target as LoginFragment
                BaseFragment.hideKeyboardDelayed(fragment)
                val viewModel = payload as VersionViewModel
                // This runs in viewModelScope, so it is cancelled when the view model is cleared,
                // not when the fragment is.
                viewModel.viewModelScope.launch { loginClick(viewModel, fragment) }
                Unit
            }

            2 -> {
                val value = p1 as LoadingDialogState
                val obj = target as ActivityLoadingDialogObserver
                // The dialog is cached on the observer and built only on the first state. Later
                // states reuse it.
                var dialogEagerCurrent = obj.dialog
                if (dialogEagerCurrent == null) {
                    // payload is cast to a Context only when a new dialog has to be built.
                    val activity = payload as Context
                    val appDialog = AppDialog(activity)
                    val v =
                        LayoutInflater.from(activity)
                            .inflate(com.ysz.cmi.enterprise.R.layout.layout_loading, null)
                    appDialog.setContentView(v)
                    appDialog.getWindow()
                        ?.setBackgroundDrawableResource(mh.awesome.melody.ext.R.color.transparent)
                    val tvContent = appDialog.findViewById<TextView>(com.ysz.cmi.enterprise.R.id.textView_layout_loading_content)!!
                    // This placeholder text is replaced straight away at the update below.
                    tvContent.setText("加载中…")
                    appDialog.setCancelable(true)
                    // The dialog is stored before it is used, so the next call skips the build.
                    obj.dialog = appDialog
                    dialogEagerCurrent = appDialog
                }
                val appDialog = dialogEagerCurrent!!
                val text = value.text
                val tvContent = appDialog.findViewById<TextView>(com.ysz.cmi.enterprise.R.id.textView_layout_loading_content)!!
                tvContent.setText(text)
                // Each state sets cancelable, which overrides the true set at build time.
                appDialog.setCancelable(value.cancelable)
                // For example, isShow false dismisses the cached dialog but keeps it for the next
                // state.
                if (value.isShow) appDialog.show() else appDialog.dismiss()
                Unit
            }

            else -> {
                // Here target must be the method name, payload the parameter string, and p1 the
                // bridge service.
                val method = target as String
                val params = payload as String
                (p1 as BridgeServiceInterface).call(method, params)
            }
        }
}
