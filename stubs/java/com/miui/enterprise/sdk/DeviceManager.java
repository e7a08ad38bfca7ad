/*
 * Stand-in for the device maker's enterprise SDK (com.miui.enterprise.sdk), which only the
 * enterprise ROM provides. It answers the one call the app makes from the device's own setting:
 * the enterprise ROM sets the system property below, a plain device leaves it empty.
 */
package com.miui.enterprise.sdk;

import android.os.SystemProperties;

public final class DeviceManager
{
    /** The system property that holds the enterprise SDK's API version on an enterprise ROM. */
    public static final String API_VERSION_PROPERTY = "ro.enterprise.api.version";

    private static final DeviceManager INSTANCE = new DeviceManager();

    private DeviceManager()
    {
    }

    public static DeviceManager getInstance()
    {
        return INSTANCE;
    }

    /** The enterprise API version, or an empty string on a device without the enterprise ROM. */
    public String getAPIVersionName()
    {
        return SystemProperties.get(API_VERSION_PROPERTY, "");
    }
}
