/*
 * Connects the shared cos client contract to the Tencent COS XML SDK for one scheme: it uploads a
 * content Uri, deletes an object, and checks a remote object against a local file. Every remote
 * call goes through one lazily built service, whose region comes from the scheme config and whose
 * credentials the inner provider fetches on demand from the scheme providers held by lsCos. Upload
 * and delete wrap the SDK's callback listeners in suspendCancellableCoroutine, so the caller
 * suspends until the first callback resumes it. The check heads the object first, then compares
 * length, crc64 and content type in that order, and returns the first mismatch as a numbered
 * failure.
 */
package mh.awesome.cos.client

import android.net.Uri
import android.os.SystemClock

import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.DeleteObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.common.QCloudClientException

import java.io.FileInputStream

import kotlin.coroutines.resume

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

import mh.awesome.cos.CosInitializer
import mh.awesome.cos.LsCos
import mh.awesome.cos.model.CosScheme
import mh.awesome.cos.util.crc64
import mh.awesome.util.MResult

class QCloudClient(lsCos: LsCos, override val scheme: CosScheme) : AbstractCosClient(lsCos) {
    /**
     * The service is created on first use and then shared by all calls on this instance, so the
     * scheme's region and id are read only at that point.
     */
    private val service by lazy { getQCloudService() }

    /**
     * Failure codes: 0 remote missing (404), 1 uri not openable, 2 crc not computable, 3 other
     * head failure, 4 length mismatch, 5 crc mismatch, 6 content type mismatch, 7 any thrown
     * exception.
     */
    override suspend fun check(uri: Uri, cosPath: String, expectContentType: String): MResult<Unit> {
        return try {
            val headers = when (val r = getHeaders(cosPath)) {
                is MResult.Failure -> {
                    return if (r.code == 404) MResult.Failure(0, "The remote file not exists") //文件不存在
                    else MResult.Failure(3, "Failed to head, code:${r.code}, msg:${r.message}") //获取文件信息失败
                }
                is MResult.Success -> r.value
            }
            CosInitializer.INSTANCE.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                val fis = FileInputStream(pfd.fileDescriptor)
                // The size comes from the descriptor's file channel, so it is the whole file size
                // and not what remains to be read from the stream.
                val localSize = fis.channel.size()
                // A missing or non-numeric Content-Length skips the length check. For example, a
                // local size of 1024 with a remote value of "1000" returns code 4.
                headers["Content-Length"]?.toLongOrNull()?.apply {
                    if (this != localSize) {
                        return MResult.Failure(4, "The length unmatched, local:$localSize, remote:$this") //文件大小不一致
                    }
                }
                // use closes the stream after the crc is computed, and the outer use closes the
                // descriptor. A null crc64 result returns code 2.
                val local64ecma = fis.use { it.crc64() } ?: return MResult.Failure(2, "Can not work out the crc64") //无法计算本地文件的crc
                // The x-cos-hash-crc64ecma header name is matched ignoring case. If the header is
                // absent, the crc check is skipped.
                headers.firstOrNull { (k, _) -> k.equals("x-cos-hash-crc64ecma", true) }?.second?.apply {
                    if (this != local64ecma) { //crc校验失败
                        return MResult.Failure(5, "The crc64 unmatched, local:$local64ecma, remote:$this")
                    }
                }
                // Unit keeps the block non-null, so code 1 is returned only when
                // openFileDescriptor gives null.
                Unit
            } ?: return MResult.Failure(1, "Can not open the uri, uri:$uri")  //文件不存在
            // The value "DoNotCheck" turns the content type check off. A missing Content-Type
            // header compares as null and so fails with code 6.
            if (expectContentType != "DoNotCheck") {
                headers["Content-Type"].apply {
                    if (this != expectContentType) { //MimeType不一致
                        return MResult.Failure(6, "The contentType unmatched, expect:$expectContentType, remote:$this")
                    }
                }
            }
            MResult.EmptySuccess
        } catch (e: Throwable) {
            MResult.Failure(7, e.message ?: "")
        }
    }

    /**
     * Resumes with true on success and false on any failure. The key is the scheme prefix composed
     * with cosPath, the same way upload builds it.
     */
    override suspend fun delete(cosPath: String): Boolean = suspendCancellableCoroutine { continuation ->
        val request = DeleteObjectRequest(scheme.config.bucket, compose(scheme.config.prefix, cosPath))
        service.deleteObjectAsync(request, object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                lsCos.logger?.v(LsCos.TAG, "Delete successful, ${result.printResult()}")
                try {
                    // Resuming a continuation that was already resumed throws, so this catch stops
                    // a second callback from throwing on the SDK's thread.
                    continuation.resume(true)
                } catch (e: Exception) { //防止onFail和onSuccess重复执行
                    lsCos.logger?.e(LsCos.TAG, "onSuccess calls more then once! ${e.message}")
                }
            }

            override fun onFail(request: CosXmlRequest?, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                lsCos.logger?.v(LsCos.TAG, "Delete failure, ${exception?.stackTraceToString()}")
                try {
                    continuation.resume(false)
                } catch (e: Exception) { //防止onFail和onSuccess重复执行
                    lsCos.logger?.e(LsCos.TAG, "onFail calls more then once! ${e.message}")
                }
            }
        })
    }

    override suspend fun upload(
        uri: Uri,
        cosPath: String,
        headers: Map<String, String>,
        progressListener: ((complete: Long, target: Long) -> Unit)?
    ) : MResult<String> = suspendCancellableCoroutine { continuation ->
        val manager = TransferManager(service, TransferConfig.Builder().build())
        val request = PutObjectRequest(scheme.config.bucket, compose(scheme.config.prefix, cosPath), uri).apply {
            // The caller's headers are set first. x-cos-tagging is added only when the scheme
            // returns tags for this path.
            headers.forEach { (k, v) -> setRequestHeaders(k, v, false) }
            scheme.getTags(cosPath)?.apply {
                setRequestHeaders("x-cos-tagging", this, false)
            }
        }
        val task = manager.upload(request, null)
        // Cancelling the suspended caller also cancels the SDK task.
        continuation.invokeOnCancellation { task.cancel() }
        task.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                // The result is cast to the upload task result type, and its accessUrl becomes the
                // Success value.
                result as COSXMLUploadTask.COSXMLUploadTaskResult
                lsCos.logger?.v(LsCos.TAG, "Upload successful, ${result.printResult()}")
                try {
                    continuation.resume(MResult.Success(result.accessUrl))
                } catch (e: Exception) { //防止onFail和onSuccess重复执行
                    lsCos.logger?.e(LsCos.TAG, "onSuccess calls more then once! ${e.message}")
                }
            }

            override fun onFail(request: CosXmlRequest, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                lsCos.logger?.v(LsCos.TAG, "Upload failure, ${exception?.stackTraceToString()}")
                try {
                    // When only a service exception is present, the failure message is an empty
                    // string.
                    continuation.resume(MResult.Failure(exception?.message ?: ""))
                } catch (e: Exception) { //防止onFail和onSuccess重复执行
                    lsCos.logger?.e(LsCos.TAG, "onFail calls more then once! ${e.message}")
                }
            }
        })
        // Progress values are passed to the caller unchanged.
        progressListener?.let {
            task.setCosXmlProgressListener { complete, target ->
                progressListener.invoke(complete, target)
            }
        }
    }

    override suspend fun update(): MResult<Unit> { //更新客户端
        TODO("Not yet implemented")
    }

    private fun getQCloudService(): CosXmlSimpleService = CosXmlSimpleService(
        CosInitializer.INSTANCE, CosXmlServiceConfig.Builder().apply {
            setRegion(scheme.config.region)
            setDebuggable(false)
        }.builder(), QCloudCredentialProvider(scheme.id)
    )

    /**
     * The SDK's lifecycle provider calls this when it needs credentials. runBlocking runs the
     * suspending scheme fetch on the calling thread.
     */
    inner class QCloudCredentialProvider(private val schemeId: Long) : BasicLifecycleCredentialProvider() {
        override fun fetchNewCredentials(): QCloudLifecycleCredentials = runBlocking {
            // The start time is in seconds. It is taken before the fetch and paired with
            // config.expired to form the validity window.
            val now = System.currentTimeMillis() / 1000
            val provider2 = lsCos.cosSchemeProvider2
            // cosSchemeProvider2 takes precedence and fetches without the scheme id. Otherwise
            // cosSchemeProvider must be set, or !! throws. A null scheme is turned into a
            // QCloudClientException.
            val cosScheme = (if (provider2 != null) provider2.fetchCosScheme() else lsCos.cosSchemeProvider!!.fetchCosScheme(schemeId))
            ?: throw QCloudClientException("Fetch new credentials error", Throwable())
            lsCos.logger?.v(LsCos.TAG, "Fetch new credentials, CosScheme:$cosScheme")
            SessionQCloudCredentials(
                cosScheme.config.tmpSecretId, cosScheme.config.tmpSecretKey, cosScheme.config.token, now, cosScheme.config.expired
            )
        }
    }
}
