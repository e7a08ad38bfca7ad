/*
 * Starts the app with an empty enterprise ROM version, which AppHarness writes to the
 * ro.enterprise.api.version property, and checks that start-up stops at the launch screen. After
 * 40 quarter-seconds of settling, the latest dialog must be showing. Its visible texts must
 * include ExitPromptStatus's message and the exit string resource, while navigation still sits on
 * the launch fragment.
 */
package com.dordevo.call_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.auth.ExitPromptStatus;

import com.ysz.cmi.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CtiStubServer;

/** On a plain device (no enterprise ROM version) the launch screen shows the exit prompt and goes no further. */
@RunWith(RobolectricTestRunner.class)
public class RomCheckTest {
    private CtiStubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void plainDeviceShowsExitPrompt() throws Exception {
        server = AppHarness.startDevice(new CtiStubServer.User(), "");
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle(40);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Texts are collected from the dialog's decor view, so only visible, non-empty TextViews
        // count toward the checks below.
        String texts = AppHarness.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains(ExitPromptStatus.INSTANCE.getMessage()));
        assertTrue(texts, texts.contains(activity.getString(R.string.dialog_alert_exit_application)));
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.launchFragment, host.getNavController().getCurrentDestination().getId());
    }
}
