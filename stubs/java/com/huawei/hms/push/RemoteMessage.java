/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms / com.huawei.agconnect), which Maven
 * Central does not serve and which needs HMS Core and Huawei's servers, neither to be had here. It
 * holds only the members mh.awesome.im.push calls. Asking for a token fails as HMS does when it
 * can't be reached, so no token or message ever arrives.
 */
package com.huawei.hms.push;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private String data;
    private String from;
    private String to;
    private String messageId;
    private long sentTime;
    private String messageType;
    private int ttl;
    private String token;

    public String getData() {
        return data;
    }

    public Map<String, String> getDataOfMap() {
        return Collections.emptyMap();
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getTtl() {
        return ttl;
    }

    public String getToken() {
        return token;
    }
}
