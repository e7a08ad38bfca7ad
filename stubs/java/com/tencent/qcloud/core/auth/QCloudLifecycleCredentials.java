/*
 * Stand-in for the Tencent Cloud core library of the COS Android SDK, which Maven Central does
 * not serve. It holds only the members mh.awesome.cos and the COS SDK stand-in call.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    /** Whether the credentials have not expired yet. */
    boolean isValid();
}
