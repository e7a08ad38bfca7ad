/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) needs a sign-in that can't be had here. It holds only the
 * members mh.awesome.im calls. Nothing is sent: calls that need the server report an error through
 * their callback, and the account stays logged out.
 */
package com.tencent.imsdk.v2;

public class V2TIMVideoElem {
    private final String videoPath;
    private final int duration;

    V2TIMVideoElem(String videoPath, int duration) {
        this.videoPath = videoPath;
        this.duration = duration;
    }

    public String getVideoUUID() {
        return null;
    }

    public int getVideoSize() {
        return (int) new java.io.File(videoPath).length();
    }

    public int getDuration() {
        return duration;
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        Offline.fail(callback);
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        Offline.fail(callback);
    }
}
