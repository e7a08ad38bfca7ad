package com.miui.enterprise;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.miui.enterprise";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1300;
    public static final String VERSION_NAME = "v1.3.0-SNAPSHOT";
    public static final String RELEASE_DATE = "20230926 16:52";
}
