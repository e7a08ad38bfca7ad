/*
 * Works out once which phone maker the device belongs to from `Build.MANUFACTURER` and
 * `Build.BRAND`, and offers OS checks for two makers. `instance` tries the fixed brands in order
 * and falls back to an `Other` built from the manufacturer name. Each brand caches its own match
 * result, and the two OS checks cache theirs after the first call, so values found on first use
 * are kept for the process's lifetime.
 */
package mh.awesome.permission.util

import android.content.Context
import android.content.res.Resources
import android.os.Build

object BrandUtils {

    /**
     * The first match in this order wins; an unknown maker becomes Other with its lowercased
     * manufacturer as id.
     */
    val instance: Brand by lazy {
        when {
            Brand.Xiaomi.match() -> Brand.Xiaomi
            Brand.Vivo.match() -> Brand.Vivo
            Brand.Oppo.match() -> Brand.Oppo
            Brand.Meizu.match() -> Brand.Meizu
            Brand.Huawei.match() -> Brand.Huawei
            Brand.Honor.match() -> Brand.Honor
            else -> Brand.Other(Build.MANUFACTURER.lowercase())
        }
    }

    /**
     * A missing resource gives id 0, so `getString` throws and the result is null.
     */
    private fun getHuaweiOrHonorOsName(context: Context): String? = try {
        val resources: Resources = Resources.getSystem()
        val id: Int = resources.getIdentifier("config_os_brand", "string", "android")
        context.getString(id).lowercase()
    } catch (e: Throwable) {
        null
    }

    fun match(vararg brands: Brand): Boolean = brands.any { it.match() }

    sealed class Brand(
        val id: String,
        val childBrand: Set<String> = emptySet()
    ) {
        private var _matchCache: Boolean? = null
        /**
         * Example: manufacturer "xiaomi" or brand "redmi" both match Xiaomi; case is ignored on
         * the device side.
         */
        fun match(): Boolean = _matchCache ?: run {
            val manufacturer = Build.MANUFACTURER.lowercase()
            val brand = Build.BRAND.lowercase()
            var result = id == manufacturer || brand in childBrand
            if (!result) {
                result = id == brand || brand in childBrand
            }
            _matchCache = result
            result
        }

        object Xiaomi : Brand("xiaomi", setOf("redmi"))
        object Vivo : Brand("vivo")
        object Oppo : Brand("oppo", setOf("realme", "oneplus"))
        object Meizu : Brand("meizu", setOf("22c4185e"))
        object Huawei : Brand("huawei") {
            private var isHarmonyCache: Boolean? = null
            fun isHarmonyOs(context: Context): Boolean = isHarmonyCache ?: run {
                // Compared against the lowercased OS name; null from a failed lookup gives false.
                val result = getHuaweiOrHonorOsName(context) == "harmony"
                isHarmonyCache = result
                result
            }
        }

        object Honor : Brand("honor") {
            private var isMagicCache: Boolean? = null
            fun isMagicOs(context: Context): Boolean = isMagicCache ?: run {
                val result = getHuaweiOrHonorOsName(context) == "magicui"
                isMagicCache = result
                result
            }
        }

        /**
         * Since its id is the manufacturer itself, an Other made by `instance` always matches.
         */
        class Other(id: String) : Brand(id)
    }
}
