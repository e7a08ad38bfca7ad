/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which Maven Central does not serve and
 * whose service needs Xiaomi's push servers, which can't be reached here. It holds only the members
 * mh.awesome.im.push calls. Registering sends nothing, so no token or message ever arrives.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private int notifyId;
    private String content;

    public int getNotifyId() {
        return notifyId;
    }

    public String getContent() {
        return content;
    }
}
