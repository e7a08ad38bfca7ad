/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms / com.huawei.agconnect), which Maven
 * Central does not serve and which needs HMS Core and Huawei's servers, neither to be had here. It
 * holds only the members mh.awesome.im.push calls. Asking for a token fails as HMS does when it
 * can't be reached, so no token or message ever arrives.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** HMS's SERVICE_MISSING: HMS Core isn't on this device. */
    private static final int SERVICE_MISSING = 1;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId) throws ApiException {
        throw new ApiException(SERVICE_MISSING, "HMS Core can't be reached from here");
    }

    public void deleteToken(String token) throws ApiException {
        throw new ApiException(SERVICE_MISSING, "HMS Core can't be reached from here");
    }
}
