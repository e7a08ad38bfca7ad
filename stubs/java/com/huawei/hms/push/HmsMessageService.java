/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms / com.huawei.agconnect), which Maven
 * Central does not serve and which needs HMS Core and Huawei's servers, neither to be had here. It
 * holds only the members mh.awesome.im.push calls. Asking for a token fails as HMS does when it
 * can't be reached, so no token or message ever arrives.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** HMS never reaches this device here, so none of the callbacks is called. */
public abstract class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onMessageDelivered(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception exception) {
    }
}
