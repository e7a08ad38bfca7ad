/*
 * Parses find-DSL statements through three condition types and checks both the predicates they
 * build and the values derived from them. Notification conditions give a function over
 * NotificationEvent. Widget conditions expose the layer ranges their tree allows. OCR conditions
 * reduce their bounds clauses to one target rectangle. In the shown cases, analyzeStat returns
 * null and sets expr on success; on a syntax error it returns the error message and leaves expr
 * null.
 */
package com.dordevo.auto.runtime.module.find

import android.graphics.Rect
import androidx.startup.AppInitializer
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.model.internal.NotificationEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The find DSL as the find module parses it: each condition's analyzeStat runs the generated lexer and parser with the
 * condition's error listener and builds the tree with the project's visitor.
 */
@RunWith(RobolectricTestRunner::class)
class FindDslTest {

    /**
     * Fails the test at once if the statement does not parse, then returns the predicate.
     */
    private fun notification(statement: String) =
        FindNotificationCondition(timeout = 0, statement = statement).also { assertNull(it.analyzeStat()) }.expr!!

    /**
     * Only the package, text and time arguments vary, so each assertion turns on the clauses that
     * read them.
     */
    private fun event(pkg: String, text: String, time: Long = 100) = NotificationEvent(0, time, pkg, text, null)

    @Test
    fun notificationAndBindsTighterThanOr() {
        // Mixes keyword and symbol operators (AND, ||) and a doubled quote, which stands for one
        // quote inside a string, so the last clause matches the text it's.
        val expr = notification("packageName = 'com.tencent.mm' AND text like '%code%' || text = 'it''s'")
        assertTrue(expr(event("com.tencent.mm", "your code is 1234")))
        assertFalse(expr(event("com.other", "your code is 1234")))
        assertFalse(expr(event("com.tencent.mm", "hello")))
        // a and b or c: the or side alone matches, whatever the package.
        assertTrue(expr(event("com.other", "it's")))
    }

    @Test
    fun notificationNegativeForms() {
        // Each false case below breaks exactly one clause: the "ad" prefix, package b, time 99
        // being below 100, and text x.
        val expr = notification("text not like 'ad%' and packageName not in ('a', 'b') and time >= 100 and text != 'x'")
        assertTrue(expr(event("c", "hello")))
        assertFalse(expr(event("c", "ad: buy")))
        assertFalse(expr(event("b", "hello")))
        assertFalse(expr(event("c", "hello", time = 99)))
        assertFalse(expr(event("c", "x")))
    }

    @Test
    fun syntaxErrorsAreReportedNotRecovered() {
        val n = FindNotificationCondition(timeout = 0, statement = "text = ")
        // The message starts with the line and column: column 7 is just past the end of "text = ",
        // where a value was expected.
        assertTrue(n.analyzeStat()!!.startsWith("line 1:7 "))
        assertNull(n.expr)
        val w = FindCondition(timeout = 0, statement = "clickable = yes")
        // Column 12 is where "yes" starts in "clickable = yes", a word the grammar does not accept
        // there.
        assertTrue(w.analyzeStat()!!.startsWith("line 1:12 "))
        assertNull(w.expr)
    }

    @Test
    fun widgetLayerConditionsGiveTheLayersToSearch() {
        val c = FindCondition(timeout = 0, statement = "(layer not in (5, 2) or text = 'a') and clickable = true ignore (visible)")
        assertNull(c.analyzeStat())
        // Excluding 5 and 2 splits the non-negative layers into 0..1, 3..4 and 6 upward, in that
        // order, even though the or side on text does not restrict layers.
        assertEquals(listOf(0..1, 3..4, 6..Int.MAX_VALUE), c.expr!!.layers)
        val all = FindCondition(timeout = 0, statement = "text like '%OK%'").also { it.analyzeStat() }
        // With no layer clause, the whole Int range is searched.
        assertEquals(listOf(Int.MIN_VALUE..Int.MAX_VALUE), all.expr!!.layers)
    }

    @Test
    fun ocrBoundsNarrowTheScreenArea() {
        // Only the OCR test initializes AutoInitializer before parsing.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(AutoInitializer::class.java)
        val c = FindOcrCondition(timeout = 0, statement = "text like 'OK%' and (bounds in (0, 0, 100, 200) or bounds in (50, 300, 150, 400))")
        assertNull(c.analyzeStat())
        // Two bounds joined by or merge into their enclosing box: left 0, top 0, right max(100,
        // 150) = 150, bottom max(200, 400) = 400.
        assertEquals(Rect(0, 0, 150, 400), c.targetRect)
        val off = FindOcrCondition(timeout = 0, statement = "bounds in (-50, -50, -1, -1)").also { assertNull(it.analyzeStat()) }
        // Bounds that lie wholly at negative coordinates leave the target rectangle empty.
        assertTrue(off.targetRect.isEmpty)
    }
}
