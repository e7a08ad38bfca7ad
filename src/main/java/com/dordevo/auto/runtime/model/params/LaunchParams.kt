/*
 * Launch parameters: the app name or package, flags for page initialization and exact result, and
 * the delay. toString leaves out exactResult.
 */
package com.dordevo.auto.runtime.model.params

class LaunchParams(
    val appOrPackageName: String,
    // 是否初始化应用页面
    val initAppPage: Boolean,
    // 是否要求精确结果
    val exactResult: Boolean,
    delayMillis: Int
) : NeedScreenActionParams(delayMillis) {

    override fun toString() = "${super.toString()},appOrPackageName=$appOrPackageName,initAppPage=$initAppPage"
}
