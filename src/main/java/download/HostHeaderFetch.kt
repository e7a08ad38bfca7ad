/*
 * Reads a host's remote ETag, x-cos-hash-crc64ecma value and total length using a one-byte ranged
 * GET. When Content-Range gives no total, it falls back to a HEAD request. Any exception or
 * unsuccessful status becomes a failed Result instead of propagating. The result is passed to
 * CacheCheckLambda under the dispatcher lock, unless the host was canceled meanwhile.
 */
package download

import okhttp3.Request

/**
 * 获取远端信息的流程：
 *
 * 1. 发送GET请求获取头部。如果服务器返回错误，则直接认为下载出错。
 *
 * 2. 如果GET响应没有可用的Content-Range但带有Content-Length，再使用HEAD方式请求Content-Length。如果服务器返回错误，或者出现异常，则直接认为下载出错。
 *
 */
suspend fun hostHeaderFetch(host: DownloadHost) {
    val startTime = System.currentTimeMillis()
    val rawResult = runCatching {
        val getHeaders = host.downloader.httpClient.newCall(
            Request.Builder().apply {
                method("GET", null)
                url(host.request.url)
                header("Range", "bytes=0-0") // 尽量只请求1个字节
            }.build()
        ).execute().use {
            if (!it.isSuccessful) {
                throw Exception("Fetch remote info failed by GET, responseCode:${it.code}")
            }
            // 保存ETag标识
            val eTag = it.headers["Etag"] ?: ""
            // 保存CRC64校验
            val crc64 = it.headers.firstOrNull { pair -> pair.first.equals("x-cos-hash-crc64ecma", ignoreCase = true) }?.second
                ?: ""
            // 从Content-Range获取总长度
            val contentRange = it.headers["Content-Range"]
            // 例如：bytes 0-0/6259637，返回的是总长度，而不是下载长度。
            val durationLength = contentRange?.substringAfterLast("/")?.toLongOrNull()
            // The total from Content-Range is used when it parses. Otherwise the value is -2 when
            // Content-Length is present, because it then covers only the returned range, or -1
            // when neither header exists. For example, no Content-Range with "Content-Length: 1"
            // gives -2.
            val contentLength =
                durationLength ?: if (it.headers["Content-Length"] != null) -2L
                else -1L
            // 返回对应的headers
            ResponseHeaders(eTag, contentLength, crc64)
        }
        // -2表示需要使用HEAD请求才能获取完整的Content-Length
        if (getHeaders.contentLength == -2L) {
            host.downloader.httpClient.newCall(
                Request.Builder().apply {
                    method("HEAD", null)
                    url(host.request.url)
                }.build()
            ).execute().use {
                if (!it.isSuccessful) {
                    throw Exception("Fetch remote info failed by HEAD, responseCode:${it.code}")
                }
                // A missing or unparsable Content-Length on HEAD leaves the length at -1.
                val contentLength = it.headers["Content-Length"]?.toLongOrNull() ?: -1L
                // ETag和CRC64沿用GET请求的结果
                ResponseHeaders(getHeaders.etag, contentLength, getHeaders.crc64)
            }
        } else getHeaders
    }
    val spent = System.currentTimeMillis() - startTime
    rawResult.apply {
        if (isFailure) {
            host.downloader.logger.i(
                "Download_Host", "Host获取headers->id:${host.hostId}, spent:${spent}ms, errMsg:${exceptionOrNull()?.message}"
            )
        }
        if (isSuccess) {
            host.downloader.logger.i(
                "Download_Host", "Host获取headers->id:${host.hostId}, spent:${spent}ms, ${getOrNull()}"
            )
        }
    }
    // This is checked after the network calls, so a host canceled during the fetch drops its
    // result without a cache check.
    if (host.canceled) return
    host.callPool.runLocked {
        CacheCheckLambda(host, rawResult)()
    }
}
