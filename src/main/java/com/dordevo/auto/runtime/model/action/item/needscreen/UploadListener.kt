package com.dordevo.auto.runtime.model.action.item.needscreen

/**
 * Receives one upload's events; onSuccess gets the value from the upload or the existence check.
 */
interface UploadListener {

    /**
     * 文件上传进度
     * @param uploadedBytes 已上传字节数
     * @param totalBytes 总字节数
     */
    fun onProgress(uploadedBytes: Long , totalBytes: Long)

    /**
     * 文件上传完成
     * @param url 上传成功后的URL
     */
    fun onSuccess(url: String)

    /**
     * 上传失败
     * @param msg 失败原因
     */
    fun onFailure(msg:String)

}
