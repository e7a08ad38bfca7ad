/*
 * Turns on developer mode by tapping the main toolbar ten times, then opens the release log screen
 * from the sidebar. It appends one entry to DevelopLogCache, filters the list by that entry's tag
 * through the toolbar's search box, and expects the entry's message among the screen's texts.
 */
package com.dordevo.call_center.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dordevo.call_center.AppHarness;
import com.dordevo.call_center.utils.CacheEntry;
import com.dordevo.call_center.utils.DevelopLogCache;
import com.ysz.cmi.enterprise.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevelopLogFragmentTest {
    private SignedIn app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void developerLogScreenListsCachedEntries() throws Exception {
        app = new SignedIn();
        View toolbar = app.activity.findViewById(R.id.toolbar_fragment_main);
        // MainFragmentTest shows that ten toolbar taps turn on developer mode, which shows the
        // sidebar entry tapped next.
        for (int i = 0; i < 10; i++) toolbar.performClick();
        AppHarness.settle(4);
        app.activity.findViewById(R.id.textView_layout_side_bar_log_release).performClick();
        AppHarness.settle(8);
        // appendLog is a suspend function, so from Java it runs under runBlocking with the
        // continuation as its last argument; the entry is stored before the search starts.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> DevelopLogCache.Companion.getInstance()
                .appendLog(new CacheEntry(4, "DialTag", "开发者日志条目", System.currentTimeMillis()), cont));
        Toolbar bar = app.activity.findViewById(R.id.fragment_log_release_toolbar);
        // Menu item 0 is the search action; opening it gives the fragment_log_input field typed
        // into next.
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0); // the search box
        ((TextView) app.activity.findViewById(R.id.fragment_log_input)).setText("DialTag");
        AppHarness.settle(4);
        String texts = app.texts();
        // The texts are passed as the message, so a failure prints what the filtered list showed.
        assertTrue(texts, texts.contains("开发者日志条目"));
    }
}
