/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) needs a sign-in that can't be had here. It holds only the
 * members the project calls. Nothing is sent: calls that need the server report an error through
 * their callback. receive(...) hands a message from the server to the signed-in user.
 */
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final CopyOnWriteArrayList<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    /** A message from fromUserID reaches the listeners of the signed-in user, as the server delivers it. */
    public void receive(String fromUserID, V2TIMMessage message) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) return;
        message.sender = fromUserID;
        for (V2TIMAdvancedMsgListener listener : listeners) listener.onRecvNewMessage(message);
    }

    private static V2TIMMessage message(int elemType) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = elemType;
        return message;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = message(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = message(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        message.soundElem = new V2TIMSoundElem(soundPath, duration);
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = message(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        message.imageElem = new V2TIMImageElem();
        return message;
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage message = message(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);
        message.videoElem = new V2TIMVideoElem(videoFilePath, duration);
        return message;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage message = message(V2TIMMessage.V2TIM_ELEM_TYPE_FILE);
        message.fileElem = new V2TIMFileElem(filePath, fileName);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = message(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = createCustomMessage(data);
        message.customElem.setDescription(description);
        return message;
    }

    public V2TIMMessage createTargetedGroupMessage(V2TIMMessage message, List<String> receiverList) {
        return message;
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        Offline.fail(callback);
        return null;
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        Offline.fail(callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        Offline.fail(callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        Offline.fail(callback);
    }
}
