/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does not serve. It holds only the
 * members mh.awesome.cos calls and sends each request over HTTP to the bucket's endpoint
 * (https://BUCKET.cos.REGION.myqcloud.com/KEY), as the SDK does; the Java system property
 * cos.api.server (e.g. http://127.0.0.1:18090) takes that endpoint's scheme, host and port, the
 * Host header still naming the bucket (stubserver.CosStubServer keeps the objects).
 */
package com.tencent.cos.xml.model;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CosXmlRequest {
    private final Map<String, String> requestHeaders = new LinkedHashMap<>();

    public void setRequestHeaders(String key, String value, boolean isUrlEncode) {
        requestHeaders.put(key, value);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
