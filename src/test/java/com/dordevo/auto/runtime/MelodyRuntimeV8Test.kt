package com.dordevo.auto.runtime

import android.view.accessibility.AccessibilityNodeInfo
import com.dordevo.auto.runtime.module.find.FindCondition
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A script runtime made as RuntimeManager.create makes it ([ScriptRuntimes]). */
@RunWith(RobolectricTestRunner::class)
class MelodyRuntimeV8Test {

    @Test
    fun scriptCallsBoundModules() {
        ScriptRuntimes.assumeV8()
        val rt = ScriptRuntimes.create(ScriptRuntimes.behindTheSignIn(), 1)
        val result = runBlocking {
            rt.sync {
                rt.runtime.executeStringScript("""
                    storage.putString('greeting', 'hello');
                    storage.getString('greeting') + ' ' + crypto.md5('abc') + ' ' + typeof log""")
            }
        }
        assertEquals("hello 900150983cd24fb0d6963f7d28e17f72 object", result)

        // A widget find statement's tree evaluates on the script thread (each condition counts itself on the runtime).
        val find = FindCondition(timeout = 0, statement = "text like 'OK%' and clickable = true or desc = 'ok' ignore (inVisibleArea)")
        assertNull(find.analyzeStat())
        fun node(text: String, clickable: Boolean, desc: String? = null) =
            AccessibilityNodeInfo().apply { this.text = text; isClickable = clickable; contentDescription = desc }
        val matches = runBlocking {
            rt.sync { listOf(node("OK now", true), node("OK now", false), node("no", false, "ok")).map { find.expr!!(0, it, null) } }
        }
        assertEquals(listOf(true, false, true), matches)
        // and/or stop early: 2 conditions tried on the first node, 3 on the second, 2 on the third.
        assertEquals(7, rt.algoCountCache)
    }
}
