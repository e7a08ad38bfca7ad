/*
 * Passes a 701 result string to the next interceptor when the device is locked and the chain has
 * no script result yet.
 */
package mh.awesome.melody.ext.task.interceptor

import android.app.KeyguardManager
import com.dordevo.auto.Chain
import com.dordevo.auto.ScriptTaskInterceptor
import com.dordevo.auto.model.ScriptTaskMediator
import mh.awesome.melody.ext.MelodyExtInitializer

/**
 * 设备检查拦截器<br>
 * 尚无结果时，设备未解锁则以701结束<br>
 */

class DeviceCheckInterceptor : ScriptTaskInterceptor {
    /**
     * Looked up once when the interceptor is built; the !! throws at that point if the system
     * returns no KeyguardManager.
     */
    private val keyguardManager = MelodyExtInitializer.app.getSystemService(KeyguardManager::class.java)!!

    override suspend fun intercept(chain: Chain): ScriptTaskMediator {
        // An existing result is passed on untouched, so this check never replaces an earlier
        // outcome.
        if (chain.scriptResult != null) {
            return chain.next()
        }
        return chain.next(run {
            // The leading 701 matches the 701 key in TaskTailStrategyInterceptor's codeMap.
            if (keyguardManager.isDeviceLocked) {
                "701-设备未解锁"
            } else {
                null
            }
        })
    }
}
