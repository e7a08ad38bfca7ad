/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does not serve. It holds only the
 * members mh.awesome.cos calls and sends each request over HTTP to the bucket's endpoint
 * (https://BUCKET.cos.REGION.myqcloud.com/KEY), as the SDK does; the Java system property
 * cos.api.server (e.g. http://127.0.0.1:18090) takes that endpoint's scheme, host and port, the
 * Host header still naming the bucket (stubserver.CosStubServer keeps the objects).
 */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The SDK's INVALID_CREDENTIALS client error. */
    public static final int INVALID_CREDENTIALS = 10001;

    /** The SDK's POOR_NETWORK client error: the request could not be sent or answered. */
    public static CosXmlClientException poorNetwork(Throwable cause) {
        return new CosXmlClientException(10004, cause.getMessage(), cause);
    }
}
