/*
 * Signs in through SignedIn, taps the main screen's script hint and checks that it asks for
 * ConfirmRunScriptActivity. The test then starts that activity from the captured intent and checks
 * that its nav host shows ConfirmRunScriptFragment along with the run button's text. Robolectric
 * records started activities instead of launching them, so the intent is taken from the shadow and
 * the screen is built by hand.
 */
package com.dordevo.call_center.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.dordevo.call_center.AppHarness;
import com.dordevo.call_center.ConfirmRunScriptActivity;
import com.ysz.cmi.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmRunScriptFragmentTest {
    private SignedIn app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void scriptHintOpensConfirmRunScriptScreen() throws Exception {
        app = new SignedIn();
        app.activity.findViewById(R.id.textView_fragment_main_script_hint).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start; if the tap started
        // nothing, it returns null and getComponent fails.
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(ConfirmRunScriptActivity.class.getName(), intent.getComponent().getClassName());

        // Built with the captured intent, so whatever extras the hint put in reach the new screen.
        Activity screen = Robolectric.buildActivity(ConfirmRunScriptActivity.class, intent).setup().get();
        AppHarness.settle(12);
        NavHostFragment host = (NavHostFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.nav_confirm_run_host_fragment);
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof ConfirmRunScriptFragment);
        // The texts are passed as the assertion message, so a failure prints what was on screen
        // when the run label is missing.
        String texts = AppHarness.texts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains(screen.getString(R.string.db_confirm_run_script_run)));
    }
}
