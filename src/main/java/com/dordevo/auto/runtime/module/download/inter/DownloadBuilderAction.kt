/*
 * Declares the download settings that each return a V8Object: address, path, timeout, skip when
 * the file exists, and a choice among image, video, audio and file.
 */
package com.dordevo.auto.runtime.module.download.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface DownloadBuilderAction {

    // 下载地址
    fun url(url: String): V8Object

    fun path(path: String): V8Object

    fun timeout(timeout: Int): V8Object

    fun skipIfExist(isSkip: Boolean): V8Object

    fun image(): V8Object

    fun video(): V8Object

    fun audio(): V8Object

    fun file(): V8Object
}
