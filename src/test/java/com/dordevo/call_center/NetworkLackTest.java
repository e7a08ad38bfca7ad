/*
 * Starts the app while the shadow connectivity manager reports no active network, then checks that
 * navigation stays on the launch fragment and that its hint shows NetworkLack's message. It then
 * restores the earlier network info and gives that network Wi-Fi transport and internet
 * capability. Next it calls onAvailable on every callback the app has registered. After settling,
 * navigation must have reached the login fragment.
 */
package com.dordevo.call_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.auth.NetworkLack;

import com.ysz.cmi.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.CtiStubServer;

/** With no network the launch screen shows the network hint and waits; when a network comes up it goes on to login. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLackTest {
    private CtiStubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void waitsForNetworkThenGoesOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadowCm = shadowOf(cm);
        // The default network info is saved before it is cleared, so the same one can be restored
        // later.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // Cleared before startDevice, so the app sees no network during start-up.
        shadowCm.setActiveNetworkInfo(null);
        server = AppHarness.startDevice(new CtiStubServer.User(), "1.0");
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty quarter-seconds (5 s of looper time) let the launch screen reach its waiting
        // state.
        AppHarness.settle(20);
        TextView hint = activity.findViewById(R.id.fragment_launch_error_hint);
        assertEquals(NetworkLack.INSTANCE.getMessage(), hint.getText().toString());
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.launchFragment, host.getNavController().getCurrentDestination().getId());

        // The network comes up, as the system reports it to the registered callbacks.
        shadowCm.setActiveNetworkInfo(wifi);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the network before any callback fires, so a callback
        // that queries them sees Wi-Fi with internet.
        shadowCm.setNetworkCapabilities(network, capabilities);
        // The test delivers onAvailable to each registered callback itself, standing in for the
        // system's report.
        for (ConnectivityManager.NetworkCallback callback : shadowCm.getNetworkCallbacks()) callback.onAvailable(network);
        // Forty quarter-seconds give the launch flow time to navigate on to login.
        AppHarness.settle(40);
        assertEquals(R.id.loginFragment, host.getNavController().getCurrentDestination().getId());
    }
}
