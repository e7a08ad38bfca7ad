/*
 * Reports the device brand and whether the app runs as the primary user. The user id is the
 * process uid divided by 100000, so uid 1010123 gives user 10.
 */
package com.dordevo.auto.util

import android.os.Build
import android.os.Process
import java.util.Locale

object Device {
    /**
     * Lowercased with Locale.ROOT so the brand checks ignore case and the device locale.
     */
    private val brand = Build.BRAND.lowercase(Locale.ROOT)

    /**
     * 主用户，小米设备上的用户10也视为主用户
     */
    fun isPrimary(): Boolean = Process.myUid() / 100000 == 0 ||
            Process.myUid() / 100000 == 10 && isXiaomi()

    fun isHuawei(): Boolean = brand == "huawei" || brand == "honor"
    fun isXiaomi(): Boolean = brand == "xiaomi" || brand == "redmi"
}
