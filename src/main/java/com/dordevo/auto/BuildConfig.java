package com.dordevo.auto;

/**
 * Build constants of the script runtime library. IGNORE_SIGN_IN stays false: sign-in is always
 * required (true would give the debug credential that skips it).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.dordevo.auto";
    public static final String BUILD_TYPE = "release";
    public static final boolean IGNORE_SIGN_IN = false;
}
