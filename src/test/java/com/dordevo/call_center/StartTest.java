/*
 * Checks the first start with the enterprise API version set to 1.0. The launcher activity
 * settles, then the nav host's current destination must be the login screen, and the login title
 * must appear among the texts under the window's decor view. The stub server that
 * AppHarness.startDevice returns is kept in a field, so tearDown can stop it even after a failed
 * assertion.
 */
package com.dordevo.call_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.ysz.cmi.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CtiStubServer;

/** The start on the enterprise ROM with no stored session: launch screen, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private CtiStubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void startGoesFromLaunchToLogin() throws Exception {
        server = AppHarness.startDevice(new CtiStubServer.User(), "1.0");
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle(40);
        // The nav host is looked up by its container id, and its NavController reports the
        // destination now on show; a different start screen fails the id comparison below.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.loginFragment, host.getNavController().getCurrentDestination().getId());
        assertTrue(AppHarness.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.db_login_title)));
    }
}
