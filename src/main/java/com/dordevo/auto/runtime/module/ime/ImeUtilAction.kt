/*
 * Declares input-method helpers: showing the picker, installed, enabled and default IME
 * identifiers as strings, melodyImeId, and navigating from an Activity to keyboard settings.
 */
package com.dordevo.auto.runtime.module.ime

import android.app.Activity

interface ImeUtilAction {

    fun showImePicker()

    /**
     * 获取已安装的软键盘列表
     */
    val installedIme: List<String>

    /**
     * 获取已启用的软键盘列表
     */
    val enabledIme: List<String>

    /**
     * 获取默认软键盘
     */
    val defaultIme: String

    val melodyImeId: String

    //跳转至虚拟键盘设置页
    fun navigateToVirtualKeyboardSettingActivity(activity: Activity)

}
