package com.dordevo.auto.runtime.module

import android.view.View
import com.dordevo.auto.runtime.ScriptRuntimes
import com.dordevo.auto.runtime.ScriptRuntimes.run
import com.dordevo.auto.runtime.module.ui.dialog.JsDialogActivity
import com.dordevo.auto.runtime.module.ui.window.JsWindowActivity
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The toast, window, widget and uri modules as a script uses them, in a runtime whose script has a window
 * (RuntimeManager opens a JsWindowActivity for it): a page built from widgets shown in the window, a dialog over it,
 * whose button calls the script back, a toast, and a uri parsed.
 */
@RunWith(RobolectricTestRunner::class)
class WindowToastUriTest {

    @Test
    fun scriptShowsWindowPageDialogAndToast() {
        ScriptRuntimes.assumeV8()
        val manager = ScriptRuntimes.behindTheSignIn()
        val rt = ScriptRuntimes.create(manager, 1, info = ScriptRuntimes.info(window = true))

        assertEquals("true,true,https://example.com/a?b=1", rt.run("""
            window.navigate(window.page('home').setContent(widget.text('greeting').setText('Hello window')));
            var shown = window.dialog.alert().setTitle('Confirm').setMessage('Go on?')
                .setPositiveButton('OK', function () { confirmed = true; }).show();
            [shown, toast.content('saved').short().show(), uri.parse('https://example.com/a?b=1').fullString()].join()"""))

        val window = rt.activity as JsWindowActivity
        assertTrue(AppHarness.texts(window.window.decorView).contains("Hello window"))
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        val dialog = ScriptRuntimes.started.last() as JsDialogActivity
        assertEquals(setOf("Confirm", "Go on?", "OK"), AppHarness.texts(dialog.binding.root).lines().filter { it.isNotEmpty() }.toSet())
        // Its button calls the script's function back.
        val ok = ArrayList<View>().also { dialog.binding.root.findViewsWithText(it, "OK", View.FIND_VIEWS_WITH_TEXT) }.single()
        ok.performClick()
        SignIn.settleUntil { rt.run("typeof confirmed") != "undefined" }
        assertEquals(true, rt.run("confirmed"))
    }
}
