/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms / com.huawei.agconnect), which Maven
 * Central does not serve and which needs HMS Core and Huawei's servers, neither to be had here. It
 * holds only the members mh.awesome.im.push calls. Asking for a token fails as HMS does when it
 * can't be reached, so no token or message ever arrives.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
