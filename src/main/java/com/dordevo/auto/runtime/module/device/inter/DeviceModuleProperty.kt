/*
 * Declares read-only device facts exposed to scripts: identity, display size, battery, screen,
 * lock, network, permission checks, volumes and installed apps. Volumes and screen brightness come
 * back as Double, while the matching setters in the action interface take Int levels.
 */
package com.dordevo.auto.runtime.module.device.inter

import android.provider.Settings
import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

/**
 * Two members, isScreenAutoBrightness and screenBrightness, declare
 * Settings.SettingNotFoundException for Java callers. getAppInfo takes untyped varargs and returns
 * a V8Array.
 */
@JSRegister
interface DeviceModuleProperty {
    /** 系统闹铃音量 */
    fun alarmVolume(): Double
    /** 安卓id */
    fun androidId(): String
    /** 电池剩余电量 */
    fun battery(): Int
    /** 系统启动时间 */
    fun bootElapsedTime(): Int
    /** 手机品牌 */
    fun brand(): String
    /** 剪贴板内容 */
    fun clipboardContent(): String
    /** 当前应用包名 */
    fun currentPackageName(): String
    /** 当前窗口名字 */
    fun currentWindowName(): String
    /** 获取前台应用 */
    fun foregroundApp(): V8Object
    /** 高度 */
    fun height(): Int
    /** 是否已激活设备管理器 */
    fun isAdminActivity(): Boolean
    /** 是否能够弹出浮动窗口 */
    fun isCanPopFloatingWindow(): Boolean
    /** 是否能修改系统设置 */
    fun isCanWriteSystemSetting(): Boolean
    /** 是否正在充电 */
    fun isCharging(): Boolean
    /** 是否锁定 */
    fun isLock(): Boolean
    /** 网络是否可用 */
    fun isNetworkAvailable(): Boolean
    /** 屏幕是否是自动亮度模式 */
    @Throws(Settings.SettingNotFoundException::class)
    fun isScreenAutoBrightness(): Boolean
    /** 屏幕是否锁定 */
    fun isScreenLock(): Boolean
    /** 屏幕是否亮屏 */
    fun isScreenOn(): Boolean
    /** 获取手机厂家 */
    fun manufacturer(): String
    /** 获取手机型号 */
    fun model(): String
    /** 系统媒体音量 */
    fun musicVolume(): Double
    /** 获取导航栏高度 */
    fun navigationHeight(): Int
    /** 网络状态 */
    fun networkStatus(): Int
    /** 系统铃声音量 */
    fun ringVolume(): Double
    /** 屏幕亮度 */
    @Throws(Settings.SettingNotFoundException::class)
    fun screenBrightness(): Double
    /** 系统音量 */
    fun systemVolume(): Double
    /** 获取版本号 */
    fun versionCode(): Int
    /** 获取版本名字 */
    fun versionName(): String
    /** 系统通话音量 */
    fun voiceCallVolume(): Double
    /** 宽度 */
    fun width(): Int
    /** 获取已安装应用信息 */
    fun getAppInfo(vararg _params: Any): V8Array
}
