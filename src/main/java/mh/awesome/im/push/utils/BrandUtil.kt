/*
 * Detects the device maker by comparing Build.BRAND and Build.MANUFACTURER against fixed lowercase
 * names, ignoring case. Each check returns true as soon as any one of its comparisons matches.
 */
package mh.awesome.im.push.utils

import android.os.Build

internal object BrandUtil {

    /**
     * 当前品牌是否为华为
     */
    fun isBrandHuawei(): Boolean {
        // Honor devices also count as Huawei here.
        return "huawei".equals(Build.BRAND, true)
                || "huawei".equals(Build.MANUFACTURER, true)
                || "honor".equals(Build.BRAND, true)
                || "honor".equals(Build.MANUFACTURER, true)
    }

    /**
     * 当前品牌是否为小米
     */
    fun isBrandXiaoMi(): Boolean {
        return "xiaomi".equals(Build.BRAND, true)
                || "xiaomi".equals(Build.MANUFACTURER, true)
    }

    /**
     * 当前品牌是否为OPPO
     */
    fun isBrandOppo(): Boolean {
        // Realme and OnePlus devices are grouped with OPPO and can match on either brand or
        // manufacturer.
        return "oppo".equals(Build.BRAND, true)
                || "realme".equals(Build.BRAND, true)
                || "oneplus".equals(Build.BRAND, true)
                || "oppo".equals(Build.MANUFACTURER, true)
                || "realme".equals(Build.MANUFACTURER, true)
                || "oneplus".equals(Build.MANUFACTURER, true)
    }

    /**
     * 当前品牌是否为魅族
     */
    fun isBrandMeizu(): Boolean {
        // The extra identifier below is compared with the brand only, not the manufacturer.
        return "meizu".equals(Build.BRAND, true)
                || "meizu".equals(Build.MANUFACTURER, true)
                || "22c4185e".equals(Build.BRAND, true) // 部分魅族设备上报的品牌标识
    }

    /**
     * 当前品牌是否为vivo
     */
    fun isBrandVivo(): Boolean {
        return "vivo".equals(Build.BRAND, true)
                || "vivo".equals(Build.MANUFACTURER, true)
    }
}
