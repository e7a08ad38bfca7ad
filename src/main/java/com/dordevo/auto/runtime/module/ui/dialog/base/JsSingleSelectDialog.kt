/*
 * Shows a script-driven single-choice list dialog. setData parses a V8 array into jsData and
 * mirrors the item titles into the list adapter on the main thread. setOnSelectedCallback stores
 * its own twin of the script function. show refuses to open while jsData is empty. onCreate
 * attaches the layout to the decor view and wires item clicks to dismiss the dialog, then
 * asynchronously call the callback with the item's data and index. close clears the data and
 * releases the callback.
 */
package com.dordevo.auto.runtime.module.ui.dialog.base

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.databinding.LayoutJsDialogSingleSelectBinding
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.dialog.inter.JsSingleSelectDialogStyleAction
import com.dordevo.auto.util.getRealDisplaySize
import com.dordevo.auto.util.removeFromParent
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class JsSingleSelectDialog(melodyRuntime: MelodyRuntime, isWindowDialog: Boolean) : JsCustomDialog(melodyRuntime, isWindowDialog), JsSingleSelectDialogStyleAction {
    private var selectedCallback: V8Function? = null
    private val jsData = mutableListOf<CommonSelectData>()
    private val viewBinding: LayoutJsDialogSingleSelectBinding by lazy {
        LayoutJsDialogSingleSelectBinding.inflate(LayoutInflater.from(AutoInitializer.INSTANCE)).apply {
            this.root.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // Caps the dialog height at 60% of the real display height, so a 2400 px tall screen
            // gives at most 1440 px.
            this.root.maxHeight = (getRealDisplaySize(AutoInitializer.INSTANCE).y * 0.6).toInt()
        }
    }
    private val mListAdapter: CommonArrayAdapter by lazy {
        CommonArrayAdapter(AutoInitializer.INSTANCE, R.layout.mtrl_alert_select_dialog_item, android.R.id.text1)
    }

    override fun close() {
        super.close()
        jsData.clear()
        selectedCallback?.release()
        selectedCallback = null
    }

    @Throws(InterruptedException::class)
    override fun show(): Boolean {
        // With no items set there is nothing to choose, so show reports false instead of opening
        // an empty dialog.
        if (jsData.isEmpty())
            return false
        return super.show()
    }

    override fun onCreate(mainThreadCallback: (() -> Unit)?) {
        // Detaches the lazily inflated root from any earlier parent, since a view that already has
        // a parent cannot be added to another one.
        viewBinding.root.removeFromParent()
        (decorView.provideNativeView as ViewGroup).addView(viewBinding.root)
        viewBinding.listViewLayoutDialogSingleSelect.apply {
            setDivider(null)
            choiceMode = ListView.CHOICE_MODE_SINGLE
            adapter = mListAdapter
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                dismiss()
                // The script callback runs through the runtime's async path rather than directly
                // on the UI click thread.
                melodyRuntime.async {
                    selectedCallback?.let { callback ->
                        callback.call(null, callback.runtime.arrayOf(jsData[position].data!!, position))
                    }
                }
            }
        }
        super.onCreate(mainThreadCallback)
    }

    override fun setTitle(text: String): V8Object {
        runOnMainThread {
            viewBinding.textViewLayoutDialogSingleTitle.also {
                it.text = text
                // A blank title hides the title view completely.
                it.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
            }
        }
        return mV8Object
    }

    override fun setData(data: V8Array): V8Object {
        jsData.clear()
        jsData.addAll(CommonSelectData.parse(data))
        runOnMainThread {
            mListAdapter.clear()
            mListAdapter.addAll(jsData.map { it.title })
        }
        return mV8Object
    }

    override fun setOnSelectedCallback(callback: V8Function): V8Object {
        selectedCallback?.release()
        // Releases any previous twin first, then keeps a twin that this dialog owns until close or
        // the next replacement.
        selectedCallback = callback.twin()
        return mV8Object
    }

    /**
     * Custom content is ignored here; only the object is returned for chaining.
     */
    override fun setContent(builder: V8Object?): V8Object {
        return mV8Object
    }
}
