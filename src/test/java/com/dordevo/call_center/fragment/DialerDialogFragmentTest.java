/*
 * Signs in, opens the dialer dialog from the main screen's call button and walks through it as a
 * user would. The user taps call with no number, types a number using a long press and key taps,
 * deletes a digit and then calls. The call request goes to the stub server over HTTP, and the test
 * polls for the ACTION_CALL intent that follows. Native graphics and a fixed 360x760 dp screen let
 * the dialog be saved as target/dialer.png.
 */
package com.dordevo.call_center.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordevo.call_center.AppHarness;
import com.ysz.cmi.enterprise.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class DialerDialogFragmentTest {
    private SignedIn app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void dialerTypesNumberAndCallsTheProxyNumber() throws Exception {
        app = new SignedIn();
        app.activity.findViewById(R.id.floatingButton_fragment_main_call).performClick();
        AppHarness.settle(8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView number = dialog.findViewById(R.id.textView_dialer_dialog_number);
        View call = dialog.findViewById(R.id.imageView_dialer_dialog_call);

        call.performClick(); // empty number: a toast, no request, no call
        AppHarness.settle(20); // over a second: the call button ignores a second tap within 800 ms
        assertEquals("电话号码不可为空", ShadowToast.getTextOfLatestToast());
        // With no number, no activity may be started.
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        // The long press on the 0 key gives "+", the first character of the expected "+861398".
        dialog.findViewById(R.id.dialer_0_holder).performLongClick();
        for (int key : new int[] {R.id.dialer_8_holder, R.id.dialer_6_holder, R.id.dialer_1_holder,
                R.id.dialer_3_holder, R.id.dialer_9_holder, R.id.dialer_8_holder, R.id.dialer_0_holder}) {
            dialog.findViewById(key).performClick();
        }
        // The keys typed give "+8613980"; delete drops the last 0, leaving "+861398".
        dialog.findViewById(R.id.imageView_dialer_dialog_delete).performClick();
        assertEquals("+861398", number.getText().toString());
        AppHarness.screenshot(dialog.getWindow().getDecorView(), new File("target/dialer.png"));

        call.performClick(); // the proxy-number request goes to the stub server over HTTP
        Intent started = null;
        // Polls for up to 40 settles because the request goes over a real socket.
        // getNextStartedActivity removes the intent it returns, so the loop stops at the first
        // one; if no intent arrives, started stays null and the next assertion fails.
        for (int i = 0; i < 40 && started == null; i++) {
            AppHarness.settle(1);
            started = shadowOf(app.activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CALL, started.getAction());
        // The number dialed is the proxy number from the stub server, not the digits typed.
        assertEquals("tel:95100000", started.getDataString());
        // The dialog is closed once the call starts.
        assertFalse(dialog.isShowing());
    }
}
