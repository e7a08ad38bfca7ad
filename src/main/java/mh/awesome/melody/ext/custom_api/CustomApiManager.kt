/*
 * Turns a list of EnableApi choices into a CustomApiProvider. Each time the provider is invoked,
 * it builds new CustomApi instances from the factories of those choices.
 */
package mh.awesome.melody.ext.custom_api

import com.dordevo.auto.MelodyRuntimeContext
import com.dordevo.auto.core.executor.CustomApiProvider
import com.dordevo.auto.model.CustomApi

object CustomApiManager {
    fun getProvider(enable: List<EnableApi> = listOf()): CustomApiProvider {
        return object : CustomApiProvider {
            override fun invoke(info: MelodyRuntimeContext) = createCustomApis(enable, info)
        }
    }

    private fun createCustomApis(
        enable: List<EnableApi>,
        context: MelodyRuntimeContext
    ): List<CustomApi> {
        // Results follow the order of the enable list. Factories that return null are dropped, and
        // an empty list gives no APIs.
        return enable.map { it.factory }.mapNotNull {
            it.create(context)
        }
    }
}
