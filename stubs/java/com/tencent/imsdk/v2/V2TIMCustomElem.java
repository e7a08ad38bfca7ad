/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) needs a sign-in that can't be had here. It holds only the
 * members mh.awesome.im calls. Nothing is sent: calls that need the server report an error through
 * their callback, and the account stays logged out.
 */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private final byte[] data;
    private String description;

    V2TIMCustomElem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
