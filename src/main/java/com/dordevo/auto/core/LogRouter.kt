/*
 * Routes log callbacks by mode: mode 0 forwards each entry to AutoInitializer, while any other
 * mode caches non-blank messages in the background only while the flag state is on.
 */
package com.dordevo.auto.core

import com.dordevo.call_center.utils.CacheLogWriter
import com.dordevo.call_center.utils.DevelopLogCache
import com.dordevo.call_center.utils.FlagStates
import kotlinx.coroutines.launch
import mh.awesome.log.LogCallback

class LogRouter(val mode: Int) : LogCallback {

    override fun callback(logLevel: Int, logTag: String, logMessage: String?) {
        when (mode) {
            0 -> {
                AutoInitializer.invokeLogCallback(logLevel, logTag, logMessage)
            }

            else -> {
                // Null, empty or whitespace-only messages are dropped here.
                if (FlagStates.flagState.value && logMessage?.isNotBlank() == true) {
                    DevelopLogCache.scope.launch {
                        CacheLogWriter(logLevel, logTag, logMessage).write()
                    }
                }
            }
        }
    }
}
