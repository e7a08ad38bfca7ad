package com.dordevo.call_center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.auth.CallCenterClient;
import stubserver.CtiStubServer;

/**
 * The README's start command, not a test (surefire runs it only when named): starts the app under
 * Robolectric as Android does on the device of AppHarness (start-up provider, then the launcher
 * activity), runs the main looper until the screen settles, prints the start-up state and the texts
 * on screen (and in a dialog that shows) and saves a screenshot as target/start.png. Settings (-D on the mvn command line):
 * ro.enterprise.api.version (default 1.0; empty is a plain device), cti.api.server (default: a stub
 * server started here, with the account and password it prints).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private CtiStubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void start() throws Exception {
        CtiStubServer.User user = new CtiStubServer.User();
        server = AppHarness.startDevice(user, System.getProperty("ro.enterprise.api.version", "1.0"));
        if (server != null) {
            System.out.println("stub server: " + server.baseUrl() + " (account " + user.account + ", password " + user.password + ")");
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle(40);
        View root = activity.getWindow().getDecorView();
        System.out.println("start-up state: " + AppInitializer.Companion.getMutableState().getValue());
        System.out.println("sign-in state: " + CallCenterClient.Companion.getConnectionState().getValue());
        System.out.print(AppHarness.texts(root).replaceAll("(?m)^", "text: "));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.print(AppHarness.texts(dialog.getWindow().getDecorView()).replaceAll("(?m)^", "dialog: "));
        }
        File png = new File("target/start.png");
        AppHarness.screenshot(root, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
