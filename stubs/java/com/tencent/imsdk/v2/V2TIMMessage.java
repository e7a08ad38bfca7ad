/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) needs a sign-in that can't be had here. It holds only the
 * members mh.awesome.im calls. Nothing is sent: calls that need the server report an error through
 * their callback, and the account stays logged out.
 */
package com.tencent.imsdk.v2;

/** A message made on this device, or one from the server (V2TIMMessageManager.receive). */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMSoundElem soundElem;
    V2TIMImageElem imageElem;
    V2TIMVideoElem videoElem;
    V2TIMFileElem fileElem;
    V2TIMCustomElem customElem;
    V2TIMOfflinePushInfo offlinePushInfo;
    String msgID = java.util.UUID.randomUUID().toString();
    long timestamp = System.currentTimeMillis() / 1000L;
    /** Who sent it: set for a message from the server, else this device's user. */
    String sender;

    public String getMsgID() {
        return msgID;
    }

    /** The other party of a one-to-one message; this device's user for its own. */
    public String getUserID() {
        return getSender();
    }

    /** Seconds since 1970, when the message was made. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender != null ? sender : V2TIMManager.getInstance().getLoginUser();
    }

    public boolean isSelf() {
        return sender == null;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMVideoElem getVideoElem() {
        return videoElem;
    }

    public V2TIMFileElem getFileElem() {
        return fileElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return null;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }
}
