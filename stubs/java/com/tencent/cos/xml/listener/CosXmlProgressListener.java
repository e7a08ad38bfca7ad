/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does
 * not serve and whose service (Tencent Cloud Object Storage) can't be reached here. It holds only
 * the members mh.awesome.cos calls. Requests are never sent: each reports a client error, as the SDK
 * does when the service is out of reach.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
