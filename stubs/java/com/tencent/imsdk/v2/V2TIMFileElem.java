/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) needs a sign-in that can't be had here. It holds only the
 * members mh.awesome.im calls. Nothing is sent: calls that need the server report an error through
 * their callback, and the account stays logged out.
 */
package com.tencent.imsdk.v2;

public class V2TIMFileElem {
    private final String path;
    private final String fileName;

    V2TIMFileElem(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public String getUUID() {
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return (int) new java.io.File(path).length();
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        Offline.fail(callback);
    }
}
