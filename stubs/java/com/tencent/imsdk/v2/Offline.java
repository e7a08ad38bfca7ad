/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) needs a sign-in that can't be had here. It holds only the
 * members mh.awesome.im calls. Nothing is sent: calls that need the server report an error through
 * their callback, and the account stays logged out.
 */
package com.tencent.imsdk.v2;

/** The error every call that needs the IM server reports here. */
final class Offline {
    /** The SDK's ERR_SDK_NET_DISCONNECT. */
    static final int CODE = 9508;
    static final String DESC = "Tencent IM can't be reached from here";

    private Offline() {
    }

    static void fail(V2TIMCallback callback) {
        if (callback != null) callback.onError(CODE, DESC);
    }

    static void fail(V2TIMValueCallback<?> callback) {
        if (callback != null) callback.onError(CODE, DESC);
    }
}
