/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does not serve. It holds only the
 * members mh.awesome.cos calls and sends each request over HTTP to the bucket's endpoint
 * (https://BUCKET.cos.REGION.myqcloud.com/KEY), as the SDK does; the Java system property
 * cos.api.server (e.g. http://127.0.0.1:18090) takes that endpoint's scheme, host and port, the
 * Host header still naming the bucket (stubserver.CosStubServer keeps the objects).
 */
package com.tencent.cos.xml.transfer;

import android.os.ParcelFileDescriptor;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import java.io.IOException;
import java.io.InputStream;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A simple upload: one PUT of the file's bytes, started at once. Listeners set after the upload has
 * ended still hear its result; a canceled upload tells none.
 */
public class COSXMLUploadTask {
    private final PutObjectRequest request;
    private CosXmlResultListener resultListener;
    private volatile CosXmlProgressListener progressListener;
    private Runnable outcome;
    private Call call;
    private boolean canceled;

    COSXMLUploadTask(CosXmlSimpleService service, PutObjectRequest request) {
        this.request = request;
        CosXmlSimpleService.EXECUTOR.execute(() -> run(service));
    }

    private void run(CosXmlSimpleService service) {
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        result.accessUrl = service.getAccessUrl(request.bucket, request.cosPath);
        try {
            Call call = service.newCall(request, request.bucket, request.cosPath, "PUT", body(service));
            synchronized (this) {
                if (canceled) return;
                this.call = call;
            }
            CosXmlSimpleService.deliver(request, call, result, new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest r, CosXmlResult res) {
                    end(() -> resultListener.onSuccess(r, res));
                }

                @Override
                public void onFail(CosXmlRequest r, CosXmlClientException e, CosXmlServiceException s) {
                    end(() -> resultListener.onFail(r, e, s));
                }
            });
        } catch (CosXmlClientException e) {
            end(() -> resultListener.onFail(request, e, null));
        }
    }

    /** The file's bytes, read as they are sent and told to the progress listener. */
    private RequestBody body(CosXmlSimpleService service) throws CosXmlClientException {
        long length;
        try (ParcelFileDescriptor fd = service.context.getContentResolver().openFileDescriptor(request.uri, "r")) {
            length = fd.getStatSize();
        } catch (IOException | RuntimeException e) {
            // the SDK's SINK_SOURCE_NOT_FOUND
            throw new CosXmlClientException(10003, "Can not open " + request.uri + ": " + e, e);
        }
        String type = request.getRequestHeaders().get("Content-Type");
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream in = service.context.getContentResolver().openInputStream(request.uri)) {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, count);
                        sent += count;
                        CosXmlProgressListener listener = progressListener;
                        if (listener != null) listener.onProgress(sent, length);
                    }
                }
            }
        };
    }

    private synchronized void end(Runnable tell) {
        if (canceled) return;
        outcome = tell;
        if (resultListener != null) tell.run();
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        if (outcome != null && !canceled) outcome.run();
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public synchronized void cancel() {
        canceled = true;
        if (call != null) call.cancel();
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String accessUrl;
    }
}
