/*
 * Serializes the upgrade cache to JSON with Gson and overwrites the cache file.
 */
package mh.awesome.upgrade

import mh.awesome.util.GsonUtil

internal class CacheWriteTask(
    private val cache: AppUpgrade.Cache,
) {
    suspend fun run() {
        AppUpgrade.paths.cacheFile.writeText(
            GsonUtil.gson.toJson(cache)
        )
    }
}
