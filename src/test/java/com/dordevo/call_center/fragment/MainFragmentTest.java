/*
 * Checks the main screen right after signing in: the user line with name and id, the idle call
 * status and the toolbar on show. It then checks that a line written to the session's public log
 * appears on screen, and that ten toolbar taps set the developer flag and show the sidebar's
 * developer group. A final screenshot at a fixed 360x760 dp goes to target/main.png.
 */
package com.dordevo.call_center.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordevo.call_center.AppHarness;
import com.dordevo.call_center.utils.FlagStates;
import com.ysz.cmi.enterprise.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.auth.CallCenterClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class MainFragmentTest {
    private SignedIn app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void mainScreenShowsUserStatusAndLogAndTurnsOnDeveloperMode() throws Exception {
        app = new SignedIn();
        String texts = app.texts();
        assertTrue(texts, texts.contains("用户：Agent(ID - 10001)") && texts.contains("通话状态：空闲中"));
        View toolbar = app.activity.findViewById(R.id.toolbar_fragment_main);
        assertTrue("main screen after login", toolbar != null && toolbar.isShown());

        // The line is written through the signed-in session's public log; after settling, it must
        // appear among the screen's texts.
        CallCenterClient.Companion.acquireSession().getPublicLog().i("test", "坐席日志一行", null);
        AppHarness.settle(12);
        assertTrue(app.texts().contains("坐席日志一行"));

        View developGroup = app.activity.findViewById(R.id.develop_group_side_bar);
        // The developer group is hidden until developer mode is on; both the flag and the
        // visibility are checked after the taps.
        assertEquals(View.GONE, developGroup.getVisibility());
        for (int i = 0; i < 10; i++) toolbar.performClick();
        AppHarness.settle(4);
        assertTrue(FlagStates.INSTANCE.getFlagState().getValue());
        assertEquals(View.VISIBLE, developGroup.getVisibility());

        AppHarness.screenshot(app.activity.getWindow().getDecorView(), new File("target/main.png"));
    }
}
