/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which Maven Central does not serve and
 * whose service needs Xiaomi's push servers, which can't be reached here. It holds only the members
 * mh.awesome.im.push calls. Registering sends nothing, so no token or message ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appID, String appToken) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void clearNotification(Context context, int notifyId) {
    }
}
