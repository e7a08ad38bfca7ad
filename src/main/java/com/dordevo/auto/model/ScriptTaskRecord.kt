package com.dordevo.auto.model

/**
 * 脚本记录
 */
data class ScriptTaskRecord(
    val scriptTask: ScriptTask,
    val executedScriptUid: String,//脚本被执行时的UID
    val executedScriptVersionCode: Int,//脚本被执行时的版本号
    val resultCode: Int,
    val resultMessage: String,
    val startTime: Long,
    val endTime: Long,
)
