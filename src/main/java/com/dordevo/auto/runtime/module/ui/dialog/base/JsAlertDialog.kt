/*
 * Backs a script-facing alert dialog with a title, a message and three buttons. Each setter queues
 * its view change through scriptPostUiTask and returns mV8Object, so script calls can be chained.
 * Button callbacks are held as twins and run through melodyRuntime.async with the dialog object as
 * their argument. The lazily inflated alert layout is added to the decor view in onCreate, before
 * the base class's onCreate runs.
 */
package com.dordevo.auto.runtime.module.ui.dialog.base

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.databinding.LayoutJsDialogAlertBinding
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.ui.dialog.inter.JsAlertDialogStyleAction
import com.dordevo.auto.util.removeFromParent
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class JsAlertDialog(
    melodyRuntime: MelodyRuntime, isWindowDialog: Boolean,
) : JsCustomDialog(melodyRuntime, isWindowDialog), JsAlertDialogStyleAction {

    /**
     * Inflated once, on first access, with AutoInitializer.INSTANCE as the context. It fills the
     * parent's width and wraps its height as a ConstraintLayout child.
     */
    private val alertLayout: LayoutJsDialogAlertBinding by lazy {
        LayoutJsDialogAlertBinding.inflate(LayoutInflater.from(AutoInitializer.INSTANCE)).also {
            it.root.layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }
    }

    override fun setPositiveButton(text: String?, callback: V8Function?): V8Object {
        // twin() gives a separate handle to the same function, which the click listener keeps
        // after this call returns; a null callback leaves the button with a listener that does
        // nothing.
        val callbackTwin = callback?.twin()
        scriptPostUiTask {
            alertLayout.textViewLayoutDialogAlertPositive.apply {
                // A null label is shown as empty text.
                setText(text ?: "")
                setOnClickListener {
                    callbackTwin?.let {
                        // The script callback runs on the script runtime, not on the UI thread
                        melodyRuntime.async {
                            // The receiver is null and the only argument is this dialog's script
                            // object, so the handler can act on the dialog.
                            callbackTwin.call(null, runtime.arrayOf(mV8Object))
                        }
                    }
                }
            }
        }
        return mV8Object
    }

    /**
     * Follows the same steps as setPositiveButton, applied to the negative button view.
     */
    override fun setNegativeButton(text: String?, callback: V8Function?): V8Object {
        val callbackTwin = callback?.twin()
        scriptPostUiTask {
            alertLayout.textViewLayoutDialogAlertNegative.apply {
                setText(text ?: "")
                setOnClickListener {
                    callbackTwin?.let {
                        melodyRuntime.async {
                            callbackTwin.call(null, runtime.arrayOf(mV8Object))
                        }
                    }
                }
            }
        }
        return mV8Object
    }

    /**
     * Follows the same steps as setPositiveButton, applied to the neutral button view.
     */
    override fun setNeutralButton(text: String?, callback: V8Function?): V8Object {
        val callbackTwin = callback?.twin()
        scriptPostUiTask {
            alertLayout.textViewLayoutDialogAlertNeutral.apply {
                setText(text ?: "")
                setOnClickListener {
                    callbackTwin?.let {
                        melodyRuntime.async {
                            callbackTwin.call(null, runtime.arrayOf(mV8Object))
                        }
                    }
                }
            }
        }
        return mV8Object
    }

    override fun setTitle(text: String?): V8Object {
        scriptPostUiTask {
            alertLayout.textViewLayoutDialogAlertTitle.text = text ?: ""
        }
        return mV8Object
    }

    override fun setMessage(text: String?): V8Object {
        scriptPostUiTask {
            alertLayout.textViewLayoutDialogAlertContent.text = text ?: ""
        }
        return mV8Object
    }

    /**
     * Leaves the layout unchanged and only returns mV8Object, so a chained call can continue.
     */
    override fun setContent(builder: V8Object?): V8Object {
        return mV8Object
    }

    override fun onCreate(mainThreadCallback: (() -> Unit)?) {
        // Detaches the layout from any earlier parent first, since addView rejects a child that
        // already has one.
        alertLayout.root.removeFromParent()
        (decorView.provideNativeView as ViewGroup).addView(alertLayout.root)
        // The base onCreate runs only after the alert layout is inside the decor view.
        super.onCreate(mainThreadCallback)
    }
}
