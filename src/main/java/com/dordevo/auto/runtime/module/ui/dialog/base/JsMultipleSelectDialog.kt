/*
 * Shows a script-driven list dialog where several rows can be checked and the checked rows' data
 * is returned to a JavaScript callback. Scripts fill it with setData, then may call setTitle and
 * setOnSelectedCallback, and finally show, which refuses to open while the data list is empty.
 * onCreate attaches the layout to the decor view and wires the positive button. That button
 * gathers the checked positions, resets the checks, dismisses the dialog and calls the callback on
 * the runtime's async path. close empties the data and releases the held callback.
 */
package com.dordevo.auto.runtime.module.ui.dialog.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordevo.auto.R
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.databinding.LayoutJsDialogMultipleSelectBinding
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.dialog.inter.JsMultipleSelectDialogStyleAction
import com.dordevo.auto.util.getRealDisplaySize
import com.dordevo.auto.util.removeFromParent
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

/**
 * 多选对话框Js模块
 */
class JsMultipleSelectDialog(
    melodyRuntime: MelodyRuntime,
    isWindowDialog: Boolean
) : JsCustomDialog(melodyRuntime, isWindowDialog), JsMultipleSelectDialogStyleAction {

    /**
     * 数据集
     */
    internal val jsData = mutableListOf<CommonSelectData>()

    /**
     * 已选择回调（多个选中）
     */
    private var selectedCallback: V8Function? = null

    /**
     * 绑定
     */
    private val viewBinding: LayoutJsDialogMultipleSelectBinding by lazy {
        val viewBinding =
            LayoutJsDialogMultipleSelectBinding.inflate(LayoutInflater.from(AutoInitializer.INSTANCE))

        viewBinding.root.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        melodyRuntime.context
        // The list area is capped at 60% of the real screen height, so a 2400 px tall display
        // gives a 1440 px limit.
        viewBinding.root.maxHeight =
            (getRealDisplaySize(AutoInitializer.INSTANCE).y * 0.6).toInt()

        viewBinding
    }

    override fun close() {
        super.close()

        jsData.clear()
        // This releases the twin handle made in setOnSelectedCallback.
        selectedCallback?.release()
        selectedCallback = null
    }

    /**
     * The content is always this list layout, so the builder is ignored and the wrapper is still
     * returned for chaining.
     */
    override fun setContent(builder: V8Object?): V8Object {
        // ignore
        return mV8Object
    }

    /**
     * 适配器
     */
    private val mListAdapter by lazy {
        CheckItemAdapter(
            AutoInitializer.INSTANCE,
            R.layout.mtrl_alert_select_dialog_multichoice,
            android.R.id.text1
        )
    }

    override fun onCreate(mainThreadCallback: (() -> Unit)?) {

        // The lazily made binding is reused, and a view that still has a parent cannot be added
        // again, so it is detached first.
        viewBinding.root.removeFromParent()
        (decorView.provideNativeView as ViewGroup).addView(viewBinding.root)

        viewBinding.listViewLayoutDialogMultipleSelect.let {
            it.divider = null
            it.choiceMode = ListView.CHOICE_MODE_MULTIPLE

            it.adapter = mListAdapter
        }

        viewBinding.textViewLayoutDialogMultiplePositive.setOnClickListener {
            // Positions go into a set, so none repeats, and they are sorted before use.
            val data = mutableSetOf<Int>()

            val checkItemPositions = viewBinding.listViewLayoutDialogMultipleSelect
                .checkedItemPositions
            val checkItemPositionSize = checkItemPositions.size()
            for (checkItemPositionIndex in 0 until checkItemPositionSize) {
                val position = checkItemPositions.keyAt(checkItemPositionIndex)
                // The checked-positions array can hold keys whose value is false (rows that were
                // checked and then unchecked), so only true entries count.
                if (checkItemPositions.valueAt(checkItemPositionIndex)) {
                    data.add(position)
                }
            }

            // Choices are cleared before dismissing, so the next show starts with nothing checked.
            viewBinding.listViewLayoutDialogMultipleSelect.clearChoices()
            mListAdapter.notifyDataSetChanged()
            dismiss()
            melodyRuntime.async {
                selectedCallback?.let {
                    // 保存数据到V8中
                    val v8Array = V8Array(it.runtime)
                    it.call(
                        null,
                        v8Array.push(
                            with(V8Extension) {
                                // Sorted positions index into jsData. If rows 2 and 0 are checked,
                                // the callback gets [jsData[0].data, jsData[2].data] as one array
                                // argument.
                                data.sorted().map { currentIndex ->
                                    jsData[currentIndex].data
                                }.toV8Array(it.runtime)
                            }
                        )
                    )
                }
            }
        }

        super.onCreate(mainThreadCallback)
    }

    override fun setData(data: V8Array): V8Object {
        // jsData is replaced on the calling thread, while the adapter titles are refreshed on the
        // main thread.
        jsData.clear()
        jsData.addAll(CommonSelectData.parse(data))

        runOnMainThread {
            mListAdapter.clear()
            mListAdapter.addAll(jsData.map {
                it.title
            })
        }

        return mV8Object
    }

    override fun setOnSelectedCallback(callback: V8Function): V8Object {
        // The previous twin is released before the new one is stored, so only one callback handle
        // is held at a time.
        selectedCallback?.release()
        selectedCallback = callback.twin()

        return mV8Object
    }

    override fun setTitle(text: String): V8Object {
        runOnMainThread {
            viewBinding.textViewLayoutDialogMultipleTitle.let {
                it.text = text
                // A blank title hides the title view entirely.
                it.visibility = if (text.isNotBlank()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        return mV8Object
    }

    @Throws(InterruptedException::class)
    override fun show(): Boolean {
        // With no data, the dialog is not shown and false is returned.
        if (jsData.isEmpty()) {
            return false
        }

        return super.show()
    }

    /**
     * 适配器
     */
    @Suppress("DEPRECATION")
    class CheckItemAdapter(
        context: Context,
        resourceId: Int,
        tvId: Int
    ) : CommonArrayAdapter(context, resourceId, tvId) {
        override fun hasStableIds(): Boolean {
            return true
        }
    }
}
