/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) needs a sign-in that can't be had here. It holds only the
 * members mh.awesome.im calls. Nothing is sent: calls that need the server report an error through
 * their callback, and the account stays logged out.
 */
package com.tencent.imsdk.v2;

/** The signed-in user's profile. */
public class V2TIMUserFullInfo {
    private final String userID;
    private final String nickName;

    public V2TIMUserFullInfo(String userID, String nickName) {
        this.userID = userID;
        this.nickName = nickName;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        return "V2TIMUserFullInfo(userID=" + userID + ", nickName=" + nickName + ")";
    }
}
