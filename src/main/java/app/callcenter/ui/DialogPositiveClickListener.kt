/*
 * Handles a dialog's positive button by building a QrCodeResultHandler from the main fragment and
 * the message, then calling its handle.
 */
package app.callcenter.ui

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.launch

/**
 * 对话框确认按钮点击监听。
 *
 * 主要函数：onClick。
 */
internal class DialogPositiveClickListener(
    private val fragment: MainFragment,
    private val message: String,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // dialog and which are ignored. The coroutine runs in the view model's scope, so it
        // outlives the dialog.
        fragment.getViewModel().viewModelScope.launch { with(QrCodeResultHandler(fragment, message)) { handle() } }
    }
}
