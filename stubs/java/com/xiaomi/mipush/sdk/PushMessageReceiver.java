/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which Maven Central does not serve and
 * whose service needs Xiaomi's push servers, which can't be reached here. It holds only the members
 * mh.awesome.im.push calls. Registering sends nothing, so no token or message ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** Xiaomi's servers never reach this device here, so there is nothing to hand on. */
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
