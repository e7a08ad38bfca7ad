/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does
 * not serve and whose service (Tencent Cloud Object Storage) can't be reached here. It holds only
 * the members mh.awesome.cos calls. Requests are never sent: each reports a client error, as the SDK
 * does when the service is out of reach.
 */
package com.tencent.cos.xml;

import android.content.Context;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlSimpleService {
    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
    }

    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        listener.onFail(request, CosXmlClientException.unreachable(), null);
    }
}
