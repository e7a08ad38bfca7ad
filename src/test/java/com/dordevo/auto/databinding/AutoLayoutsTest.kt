/*
 * Inflates each listed view binding with a Material Components light theme and checks that it
 * yields a root, so a layout that lacks a bound view or has it with the wrong type fails at
 * inflation. A second test checks that two layouts give their root views the ids that code looks
 * them up by.
 */
package com.dordevo.auto.databinding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import com.dordevo.auto.R
import mh.awesome.melody.ext.databinding.LayoutItemTaskBinding
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The runtime's layouts hold every view, with the id and type, that their binding classes bind.
 */
@RunWith(RobolectricTestRunner::class)
class AutoLayoutsTest {

    /**
     * Material widgets check that their context's theme is a Material Components one, so any such
     * widget in these layouts needs this wrapper to inflate.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
    )

    /**
     * Each entry is a binding's inflate(LayoutInflater) reference, so every binding goes through
     * the same themed inflater; LayoutItemTaskBinding comes from a different package's generated
     * bindings.
     */
    private val bindings: List<(LayoutInflater) -> ViewBinding> = listOf(
        ActivityJsDialogBinding::inflate,
        FragmentSplashBinding::inflate,
        LayoutJsDialogAlertBinding::inflate,
        LayoutJsDialogMultipleSelectBinding::inflate,
        LayoutJsDialogSingleSelectBinding::inflate,
        LayoutJsFloatingBinding::inflate,
        LayoutJsSpinnerItemBinding::inflate,
        LayoutJsSystemDialogBinding::inflate,
        LayoutJsWindowToolbarBinding::inflate,
        LayoutKeyboardBinding::inflate,
        LayoutScriptControlFloatingBinding::inflate,
        LayoutScriptQueueControlButtonBinding::inflate,
        LayoutSharePanelBinding::inflate,
        LayoutSharePanelItemBinding::inflate,
        LayoutItemTaskBinding::inflate,
    )

    @Test
    fun everyBindingFindsItsViews() {
        bindings.forEach { inflate -> assertNotNull(inflate(inflater).root) }
    }

    @Test
    fun codeLooksUpRootsById() {
        val floating = LayoutJsFloatingBinding.inflate(inflater)
        // findViewById also matches the view it is called on, so assertSame holds only when the
        // root itself carries that id.
        assertSame(floating.root, floating.root.findViewById(R.id.frameLayout_js_floating_root))
        val queueButton = LayoutScriptQueueControlButtonBinding.inflate(inflater)
        assertSame(queueButton.root, queueButton.root.findViewById(R.id.imageView_layout_script_queue_control))
    }
}
