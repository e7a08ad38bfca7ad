package com.dordevo.auto.runtime.module

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.inputmethodservice.InputMethodService
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dordevo.auto.AccService
import com.dordevo.auto.runtime.ScriptRuntimes
import com.dordevo.auto.runtime.ScriptRuntimes.run
import com.dordevo.call_center.SignIn
import com.dordevo.auto.runtime.module.ime.ImeService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The find, key, action, effect and ime modules as a script uses them, on a shown activity that the accessibility service sees
 * (Robolectric's service, whose window holds the views' own nodes): widgets found by the DSL and the condition chain,
 * one clicked through its accessibility click, global keys through the service, a toast found by its text, and a
 * field typed in through the app's keyboard.
 */
@RunWith(RobolectricTestRunner::class)
class FindKeyActionTest {

    /** The node of [view] and its children, as the accessibility service gets them; its actions go to the view. */
    private fun node(view: View): AccessibilityNodeInfo = view.createAccessibilityNodeInfo().also { info ->
        // The system hands a node's action to the app's main thread.
        shadowOf(info).setOnPerformActionListener { action, args -> view.post { view.performAccessibilityAction(action, args) } }
        if (view is ViewGroup) for (i in 0 until view.childCount) shadowOf(info).addChild(node(view.getChildAt(i)))
    }

    @Test
    fun scriptFindsAndClicksWidgetOfShownActivity() {
        ScriptRuntimes.assumeV8()
        val manager = ScriptRuntimes.behindTheSignIn()
        var clicks = 0
        var done = false
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(activity).apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener { _, action, _ -> done = action == EditorInfo.IME_ACTION_DONE; true }
        }
        val root = LinearLayout(activity).apply {
            addView(TextView(activity).apply { text = "Title" })
            addView(TextView(activity).apply { text = "OK later" })
            addView(TextView(activity).apply { text = "OK now"; setOnClickListener { clicks++ } })
            addView(field)
        }
        activity.setContentView(root)
        shadowOf(activity.mainLooper).idle()
        val window = AccessibilityWindowInfo.obtain().apply {
            shadowOf(this).setRoot(node(root.rootView))
            shadowOf(this).setType(AccessibilityWindowInfo.TYPE_APPLICATION)
            shadowOf(this).setActive(true)
        }
        val service = Robolectric.setupService(AccService::class.java)
        shadowOf(service).setWindows(listOf(window))
        AccService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        val rt = ScriptRuntimes.create(manager, 1)

        assertEquals("2,OK now,OK now,true,true", rt.run("""
            var all = find.textContains('OK').all();
            var last = find.widget("text like 'OK%' and clickable = true").last();
            [all.length, last.text(), find.textContains('OK').index(1).text(), last.click(false, false, false, false, false, true), key.back()].join()"""))
        shadowOf(activity.mainLooper).idle()
        assertEquals(1, clicks)
        // A widget that does not show within the find's timeout, here the global one that effect sets for its body
        // (10 s outside it), is not found.
        val started = System.currentTimeMillis()
        assertEquals(null, rt.run("effect.globalTimeout(300).body(function () { return find.text('Nowhere').first(); })"))
        assertTrue(System.currentTimeMillis() - started in 300..5000)
        assertEquals(10_000, rt.globalTimeout)
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).globalActionsPerformed)

        // A toast's text, which the system reports to the accessibility service, found by the toast DSL.
        rt.run("find.toast(\"text like 'Saved%' and packageName = '${activity.packageName}'\").timeout(10000)" +
            ".async(function (e) { toastText = e.text(); })")
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED).apply {
            packageName = activity.packageName
            className = "android.widget.Toast\$TN"
            text.add("Saved 3 items")
        })
        SignIn.settleUntil { rt.run("typeof toastText") != "undefined" }
        assertEquals("Saved 3 items", rt.run("toastText"))

        // The keyboard (ImeService) started on the focused field as Android starts it; the system hands the calls it
        // makes on the field's connection to the app's main thread, and its keys to the focused window.
        field.requestFocus()
        // Before the keyboard is connected to a field, nothing is typed.
        assertEquals(false, rt.run("ime.input('early')"))
        val info = EditorInfo()
        val target = field.onCreateInputConnection(info)!!
        val connection = object : InputConnectionWrapper(target, false) {
            override fun commitText(text: CharSequence, position: Int) = field.post { target.commitText(text, position) }
            override fun sendKeyEvent(event: KeyEvent) = field.post { activity.window.decorView.dispatchKeyEvent(event) }
            override fun performEditorAction(action: Int) = field.post { target.performEditorAction(action) }
        }
        val keyboard = Robolectric.setupService(ImeService::class.java)
        InputMethodService::class.java.getDeclaredMethod("doStartInput", InputConnection::class.java, EditorInfo::class.java,
            Boolean::class.javaPrimitiveType).apply { isAccessible = true }.invoke(keyboard, connection, info, false)
        keyboard.onWindowShown()
        assertEquals("true,true,true", rt.run("[ime.input('hello'), ime.delete(), ime.action()].join()"))
        shadowOf(activity.mainLooper).idle()
        assertEquals("hell", field.text.toString())
        assertTrue(done)
    }
}
