package com.dordevo.call_center;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import stubserver.CtiStubServer;

/**
 * The device that the start command and the tests start the app on: the enterprise ROM setting, the
 * enterprise helper app installed (it gives no customer code unless enterprisehelper.device_id is
 * set), the runtime permissions granted, storage mounted with free space, the backend stub server;
 * then the app's start-up provider as Android creates it. The app keeps its state in statics, as in
 * one process, so a test class starts the app once (surefire gives each class its own JVM).
 */
public final class AppHarness {
    public static final String[] RUNTIME_PERMISSIONS = {
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.POST_NOTIFICATIONS,
    };

    private AppHarness() {}

    /** Sets up the device for user and romVersion (empty: a plain device) with the runtime permissions but
     * denied, starts a stub server (with its storage and log servers) unless cti.api.server names one (then
     * null is returned), and creates the start-up provider. */
    public static CtiStubServer startDevice(CtiStubServer.User user, String romVersion, String... denied) throws IOException {
        ShadowSystemProperties.override("ro.enterprise.api.version", romVersion);
        System.setProperty(BridgeService.PROP_TENANT_ID, user.tenantId);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.ysz.enterprisehelper", "com.ysz.enterprisehelper.BridgeService"), BridgeService.binder);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RUNTIME_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(denied);
        // Storage: mounted, 4 GB with half of it free, inside and outside.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        CtiStubServer server = null;
        if (System.getProperty("cti.api.server") == null) {
            server = new CtiStubServer(user, 0, 3600);
            server.start();
            System.setProperty("cti.api.server", server.baseUrl());
            System.setProperty("cos.api.server", server.storage.baseUrl());
            System.setProperty("log.api.server", server.logs.baseUrl());
        }
        // Android creates the manifest's providers before the first activity; Robolectric leaves that to the run.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ysz.cmi.enterprise.androidx-startup");
        return server;
    }

    /** Runs the main looper for count quarter-seconds, letting background work catch up between. */
    public static void settle(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    /** The visible texts under view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static void screenshot(View root, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
