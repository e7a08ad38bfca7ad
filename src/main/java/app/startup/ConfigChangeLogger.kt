/*
 * Logs every configuration change, with the whole new Configuration, under the AppLifecycle tag.
 * The low-memory and trim-memory callbacks are empty.
 */
package app.startup

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import mh.awesome.log.LsLog

class ConfigChangeLogger : ComponentCallbacks2 {

    override fun onConfigurationChanged(newConfig: Configuration) {
        LsLog.i("AppLifecycle", "onConfigurationChanged -> $newConfig")
    }

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {}
}
