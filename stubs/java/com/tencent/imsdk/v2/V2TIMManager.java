/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) commands the phones from outside. It holds only the members the
 * project calls. Sign-in succeeds and keeps the user; sending and the group calls need the server
 * and report an error through their callback. Runs and tests play the server's part with
 * kickOffline() here and V2TIMMessageManager.receive(...).
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    private final CopyOnWriteArrayList<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    private boolean initialized;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /** Sets up locally, as the SDK does; connecting is what fails. */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        initialized = true;
        return true;
    }

    public synchronized void unInitSDK() {
        initialized = false;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.addIfAbsent(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.addIfAbsent(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    private volatile String loginUser;
    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;

    /** Signs the user in: listeners hear the connection, and the user is kept until logout or kick-off. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        loginStatus = V2TIM_STATUS_LOGINING;
        for (V2TIMSDKListener listener : sdkListeners) listener.onConnecting();
        loginUser = userID;
        loginStatus = V2TIM_STATUS_LOGINED;
        for (V2TIMSDKListener listener : sdkListeners) listener.onConnectSuccess();
        if (callback != null) callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        if (callback != null) callback.onSuccess();
    }

    /** The server's kick-off (the account signed in elsewhere), as a run or test asks for it. */
    public void kickOffline() {
        if (loginStatus != V2TIM_STATUS_LOGINED) return;
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        for (V2TIMSDKListener listener : sdkListeners) listener.onKickedOffline();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        Offline.fail(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        Offline.fail(callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        Offline.fail(callback);
    }
}
