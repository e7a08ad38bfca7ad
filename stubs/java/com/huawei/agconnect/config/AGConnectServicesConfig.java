/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms / com.huawei.agconnect), which Maven
 * Central does not serve and which needs HMS Core and Huawei's servers, neither to be had here. It
 * holds only the members mh.awesome.im.push calls. Asking for a token fails as HMS does when it
 * can't be reached, so no token or message ever arrives.
 */
package com.huawei.agconnect.config;

import android.content.Context;

/** Reads nothing: the agconnect-services.json of a registered app isn't here. */
public class AGConnectServicesConfig {
    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
