/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does
 * not serve and whose service (Tencent Cloud Object Storage) can't be reached here. It holds only
 * the members mh.awesome.cos calls. Requests are never sent: each reports a client error, as the SDK
 * does when the service is out of reach.
 */
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public interface CosXmlResultListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
