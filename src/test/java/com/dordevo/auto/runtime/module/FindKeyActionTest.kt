package com.dordevo.auto.runtime.module

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.dordevo.auto.AccService
import com.dordevo.auto.runtime.ScriptRuntimes
import com.dordevo.auto.runtime.ScriptRuntimes.run
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The find, key and action modules as a script uses them, on a shown activity that the accessibility service sees
 * (Robolectric's service, whose window holds the views' own nodes): widgets found by the DSL and the condition chain,
 * one clicked through its accessibility click, and global keys through the service.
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
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = LinearLayout(activity).apply {
            addView(TextView(activity).apply { text = "Title" })
            addView(TextView(activity).apply { text = "OK later" })
            addView(TextView(activity).apply { text = "OK now"; setOnClickListener { clicks++ } })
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
    }
}
