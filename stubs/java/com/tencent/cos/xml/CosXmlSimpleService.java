/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does not serve. It holds only the
 * members mh.awesome.cos calls and sends each request over HTTP to the bucket's endpoint
 * (https://BUCKET.cos.REGION.myqcloud.com/KEY), as the SDK does; the Java system property
 * cos.api.server (e.g. http://127.0.0.1:18090) takes that endpoint's scheme, host and port, the
 * Host header still naming the bucket (stubserver.CosStubServer keeps the objects).
 */
package com.tencent.cos.xml;

import android.content.Context;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CosXmlSimpleService {
    /** The setting that points every bucket endpoint at another server. */
    public static final String SERVER_PROPERTY = "cos.api.server";

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "cos-request");
        thread.setDaemon(true);
        return thread;
    });

    public final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;
    private final OkHttpClient client = new OkHttpClient();

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** The object's URL on the bucket's endpoint. */
    public String getAccessUrl(String bucket, String cosPath) {
        return "https://" + bucket + ".cos." + config.getRegion() + ".myqcloud.com/" + cosPath;
    }

    /** A call of method on the object, signed in with the provider's credentials. */
    public Call newCall(CosXmlRequest request, String bucket, String cosPath, String method, RequestBody body)
            throws CosXmlClientException {
        SessionQCloudCredentials credentials;
        try {
            credentials = (SessionQCloudCredentials) ((BasicLifecycleCredentialProvider) credentialProvider).getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, e.getMessage(), e);
        }
        HttpUrl url = HttpUrl.get(getAccessUrl(bucket, cosPath));
        String host = url.host();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            HttpUrl to = HttpUrl.get(server);
            url = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        Request.Builder builder = new Request.Builder().url(url).method(method, body)
                .header("Host", host)
                .header("x-cos-security-token", credentials.token);
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return client.newCall(builder.build());
    }

    /** Runs call and tells listener its result: a service error for a status outside 2xx, a client error when unsent. */
    public static void deliver(CosXmlRequest request, Call call, CosXmlResult result, CosXmlResultListener listener) {
        try (Response response = call.execute()) {
            result.httpCode = response.code();
            result.httpMessage = response.message();
            if (response.isSuccessful()) {
                listener.onSuccess(request, result);
            } else {
                listener.onFail(request, null, new CosXmlServiceException(response.code() + " " + response.body().string()));
            }
        } catch (IOException e) {
            listener.onFail(request, CosXmlClientException.poorNetwork(e), null);
        }
    }

    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        EXECUTOR.execute(() -> {
            try {
                deliver(request, newCall(request, request.bucket, request.cosPath, "DELETE", null), new CosXmlResult(), listener);
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            }
        });
    }
}
