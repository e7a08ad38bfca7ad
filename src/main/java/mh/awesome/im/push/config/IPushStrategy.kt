/*
 * Base for vendor push channels: init stores the typed config and reports success, unInit clears
 * it, and assigning a non-null token forwards it with the device manufacturer to PushMaster.
 */
package mh.awesome.im.push.config

import android.content.Context
import android.os.Build

import mh.awesome.im.push.PushMaster

abstract class IPushStrategy<T : InitConfig> {

    var config: T? = null
        private set

    var isInit = false
    var token: String? = null
        set(value) {
            field = value
            // A null token is stored but never reported.
            value?.let { PushMaster.onTokenUpdated(Build.MANUFACTURER, it) }
        }

    open fun init(context: Context, config: T): InitResult {
        this.config = config
        return InitResult.Success
    }

    open fun unInit(context: Context) {
        this.config = null
    }
}
