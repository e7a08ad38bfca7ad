/*
 * Declares the file calls for scripts: building a byte array from a V8Array, read and write by
 * path that may return null, and deletes where Dir variants return an Int.
 */
package com.dordevo.auto.runtime.module.file.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

@JSRegister
interface FileAction {

    fun buildByteArray(byteArray: V8Array): V8Object

    fun read(path: String): V8Object?

    fun write(path: String): V8Object?

    fun deleteFileDir(path: String): Int

    fun deleteFile(path: String): Boolean

    fun deleteImageDir(path: String): Int

    fun deleteImage(path: String): Boolean

    fun deleteAudioDir(path: String): Int

    fun deleteAudio(path: String): Boolean

    fun deleteVideoDir(path: String): Int

    fun deleteVideo(path: String): Boolean
}
