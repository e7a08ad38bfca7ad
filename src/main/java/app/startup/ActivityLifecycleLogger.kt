/*
 * Logs the activity lifecycle callbacks under the AppLifecycle tag with the activity's simple
 * class name, except onActivitySaveInstanceState, which does nothing. onActivityPreDestroyed also
 * stores an appExitRecord flag in the private "cmi" preferences when the task's root activity is
 * being destroyed for good.
 */
package app.startup

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.content.edit
import mh.awesome.log.LsLog

class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        LsLog.i("AppLifecycle", "Activity(${activity.javaClass.simpleName}) - onCreate(bundle:$bundle)")
    }

    override fun onActivityDestroyed(activity: Activity) {
        LsLog.i("AppLifecycle", "Activity(${activity.javaClass.simpleName}) - onDestroy")
    }

    override fun onActivityPaused(activity: Activity) {
        LsLog.i("AppLifecycle", "Activity(${activity.javaClass.simpleName}) - onPaused")
    }

    override fun onActivityPreDestroyed(activity: Activity) {
        LsLog.i(
            "AppLifecycle",
            "Activity(${activity.javaClass.simpleName}) - onActivityPreDestroyed",
        )
        // Rotation and other configuration changes recreate the activity, so they are excluded.
        // Finishing a non-root activity on top of the task also leaves the flag unset.
        if (activity.isTaskRoot && !activity.isChangingConfigurations) {
            val preferences =
                activity.getSharedPreferences("cmi", Context.MODE_PRIVATE)
            // The edit extension applies asynchronously by default. This class only ever writes
            // true and never clears the flag.
            preferences.edit { putBoolean("appExitRecord", true) }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        LsLog.i("AppLifecycle", "Activity(${activity.javaClass.simpleName}) - onResume")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        LsLog.i("AppLifecycle", "Activity(${activity.javaClass.simpleName}) - onStart")
    }

    override fun onActivityStopped(activity: Activity) {
        LsLog.i("AppLifecycle", "Activity(${activity.javaClass.simpleName}) - onStop")
    }
}
