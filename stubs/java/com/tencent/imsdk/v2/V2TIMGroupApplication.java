/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which Maven Central does not serve and
 * whose service (Tencent Cloud IM) needs a sign-in that can't be had here. It holds only the
 * members mh.awesome.im calls. Nothing is sent: calls that need the server report an error through
 * their callback, and the account stays logged out.
 */
package com.tencent.imsdk.v2;

/** Applications come only from the server, so none is ever made here. */
public class V2TIMGroupApplication {
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED = 0;
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_RESULT_AGREE = 1;

    private V2TIMGroupApplication() {
    }

    public String getGroupID() {
        return null;
    }

    public int getType() {
        return 0;
    }

    public String getFromUser() {
        return null;
    }

    public String getToUser() {
        return null;
    }

    public long getAddTime() {
        return 0;
    }

    public int getHandleStatus() {
        return V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED;
    }

    public int getHandleResult() {
        return 0;
    }
}
