package com.dordevo.call_center.data

import com.google.gson.annotations.SerializedName

/**
 * 后台动作事件
 */
data class JqAction(
    //ACTION 动作类型
    @SerializedName("action")
    val action: String,
    //title 标题
    @SerializedName("title")
    val title: String?,
    //content 内容
    @SerializedName("content")
    val content: String?,
    //code 二维码值
    @SerializedName("code")
    val code: String?,
    //url 指定 url
    @SerializedName("url")
    val url: String?,
) {
    /**
     * These are the expected values of action. They are case-sensitive strings, so a value such as
     * "toast" equals none of them.
     */
    companion object {
        //action 动作类型: TOAST-显示一个 Toast
        const val ACTION_TOAST = "TOAST"

        //action 动作类型: ALERT_DIALOG-显示一个 Alert 对话框
        const val ACTION_ALERT_DIALOG = "ALERT_DIALOG"

        //action 动作类型: CONFIRM_DIALOG-显示一个 Confirm 对话框
        const val ACTION_CONFIRM_DIALOG = "CONFIRM_DIALOG"
    }
}
