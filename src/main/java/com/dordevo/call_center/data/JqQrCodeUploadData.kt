package com.dordevo.call_center.data

import com.google.gson.annotations.SerializedName

/**
 * 上传扫描结果的数据
 */
data class JqQrCodeUploadData(
    //appId 应用id
    @SerializedName("appId")
    val appId: String,
    //tenantId 租户id
    @SerializedName("tenantId")
    val tenantId: String? = null,
    //method 扫码方式
    @SerializedName("method")
    val method: String = METHOD_SCAN,
    //code 二维码解析后的码
    @SerializedName("code")
    val code: String,
    //data 二维码解析后的数据
    @SerializedName("data")
    val data: String? = null,
    //appInfo APP 版本信息及设备信息
    @SerializedName("appInfo")
    val appInfo: QrCodeDeviceInfo,
) {
    /**
     * The method field defaults to METHOD_SCAN, so METHOD_CONFIRM must be passed explicitly. Gson
     * writes the string itself, e.g. "method":"SCAN".
     */
    companion object {
        //扫码登录
        const val METHOD_SCAN = "SCAN"

        //扫码确认
        const val METHOD_CONFIRM = "CONFIRM"

    }
}
