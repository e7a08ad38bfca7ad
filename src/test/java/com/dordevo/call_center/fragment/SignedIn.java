/*
 * Brings the app to the main screen for the fragment tests. It starts the harness device with a
 * fresh stub-server user and launches MainActivity, then types that user's account and password
 * into the login fields by view id and taps the login button. The looper is settled after the
 * launch and again after the tap. Tests call stop() in their @After to shut the server.
 */
package com.dordevo.call_center.fragment;

import android.app.Activity;
import android.widget.TextView;

import com.dordevo.call_center.AppHarness;
import com.dordevo.call_center.MainActivity;
import com.ysz.cmi.enterprise.R;

import org.robolectric.Robolectric;

import stubserver.CtiStubServer;

/** The app started on the harness device and signed in through the login screen, as a user does. */
final class SignedIn {
    final CtiStubServer server;
    final Activity activity;

    SignedIn() throws Exception {
        CtiStubServer.User user = new CtiStubServer.User();
        server = AppHarness.startDevice(user, "1.0");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle(40);
        ((TextView) activity.findViewById(R.id.textInputEditText_fragment_login_account)).setText(user.account);
        ((TextView) activity.findViewById(R.id.textInputEditText_fragment_login_password)).setText(user.password);
        activity.findViewById(R.id.button_fragment_login_login).performClick();
        AppHarness.settle(40);
    }

    String texts() {
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    void stop() {
        // The null check keeps stop() from failing when startDevice returned no server.
        if (server != null) server.stop();
    }
}
