/*
 * Runs the input method's keyboard. It inflates a layout whose switch button opens the IME picker.
 * The lifecycle callbacks keep ImeUtilInternal's stored input connection and editor info in step
 * with the service. Both are set on init, rebind and window shown. Unbind clears both, and window
 * hidden clears only the connection.
 */
package com.dordevo.auto.runtime.module.ime

import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.view.View
import android.widget.Button

import com.dordevo.auto.R

class ImeService : InputMethodService() {

    //加载键盘布局
    override fun onCreateInputView(): View {
        // Inflated with a null parent, so the view is returned unattached for the service to
        // place.
        val view = layoutInflater.inflate(R.layout.layout_keyboard, null)
        // The result is asserted non-null, so the layout must contain btn_switch or this throws.
        val btnSwitch: Button = view.findViewById<Button>(R.id.btn_switch)!!
        //设置点击事件
        btnSwitch.setOnClickListener(ImeViewClickListener)
        return view
    }

    override fun onInitializeInterface() {
        super.onInitializeInterface()
        ImeUtilInternal.setImeConnection(currentInputConnection)
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        ImeUtilInternal.setImeConnection(currentInputConnection)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        ImeUtilInternal.setImeConnection(null)
        ImeUtilInternal.setImeEditorInfo(null)
        return super.onUnbind(intent)
    }

    override fun onWindowHidden() {
        super.onWindowHidden()
        // Only the connection is cleared here; editor info remains until the window is shown again
        // or the service unbinds.
        ImeUtilInternal.setImeConnection(null)
    }

    override fun onWindowShown() {
        super.onWindowShown()
        ImeUtilInternal.setImeConnection(currentInputConnection)
        ImeUtilInternal.setImeEditorInfo(currentInputEditorInfo)
    }


    companion object {
        /**
         * 软键盘切换按钮点击事件
         *
         * @param view 当前按钮
         */
        @JvmStatic
        fun onSwitchButtonClick(view: View) {
            //显示输入法选择器
            ImeUtilInternal.showImePicker()
        }

        /**
         * A single stateless listener object is shared by every inflated view and forwards each
         * click to onSwitchButtonClick.
         */
        private object ImeViewClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                //切换键盘
                onSwitchButtonClick(view = v)
            }
        }
    }

}
