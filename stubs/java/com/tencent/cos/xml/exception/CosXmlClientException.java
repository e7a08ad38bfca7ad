/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does
 * not serve and whose service (Tencent Cloud Object Storage) can't be reached here. It holds only
 * the members mh.awesome.cos calls. Requests are never sent: each reports a client error, as the SDK
 * does when the service is out of reach.
 */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The SDK's POOR_NETWORK client error. */
    public static CosXmlClientException unreachable() {
        return new CosXmlClientException(10004, "Tencent COS can't be reached from here", null);
    }
}
