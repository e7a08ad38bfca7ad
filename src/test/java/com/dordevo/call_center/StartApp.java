package com.dordevo.call_center;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.ysz.enterprisehelper.BridgeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import stubserver.CtiStubServer;

/**
 * The README's start command, not a test (surefire runs it only when named): starts the app under
 * Robolectric as Android does (the application with the manifest's startup provider, then the
 * launcher activity), with the enterprise helper installed and the backend stub server running,
 * runs the main looper until the screen settles, prints the texts on screen and saves a screenshot
 * as target/start.png. Settings (-D on the mvn command line): ro.enterprise.api.version (default
 * 1.0; empty is a plain device), cti.api.server (default: the stub server started here).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static final String[] RUNTIME_PERMISSIONS = {
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.POST_NOTIFICATIONS,
    };

    private CtiStubServer server;

    @Before
    public void setUp() throws IOException {
        ShadowSystemProperties.override("ro.enterprise.api.version", System.getProperty("ro.enterprise.api.version", "1.0"));
        CtiStubServer.User user = new CtiStubServer.User();
        System.setProperty(BridgeService.PROP_DEVICE_ID, user.customerCode);
        System.setProperty(BridgeService.PROP_TENANT_ID, user.tenantId);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.ysz.enterprisehelper", "com.ysz.enterprisehelper.BridgeService"), BridgeService.binder);
        if (System.getProperty("cti.api.server") == null) {
            server = new CtiStubServer(user, 0, 3600);
            server.start();
            System.setProperty("cti.api.server", server.baseUrl());
            System.out.println("stub server: " + server.baseUrl() + " (account " + user.account + ", password " + user.password + ")");
        }
        // The user has granted the app's runtime permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RUNTIME_PERMISSIONS);
        // The device's storage: mounted, 4 GB with half of it free, inside and outside.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // Android creates the manifest's providers before the first activity; Robolectric leaves that to the run.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ysz.cmi.enterprise.androidx-startup");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(40);
        View root = activity.getWindow().getDecorView();
        System.out.println("start-up state: " + AppInitializer.Companion.getMutableState().getValue());
        System.out.println("sign-in state: " + app.auth.CallCenterClient.Companion.getConnectionState().getValue());
        print(root);
        screenshot(root, new File("target/start.png"));
    }

    /** Runs the main looper for count quarter-seconds, letting background work catch up between. */
    public static void settle(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    public static void screenshot(View root, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
