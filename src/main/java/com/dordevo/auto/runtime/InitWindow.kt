/*
 * Binds a script window activity to the runtime: it sets the task label to the script name and the
 * icon to a rounded bitmap decoded from the manifest icon path. It then stores the activity and
 * attaches the window module's lifecycle observer.
 */
package com.dordevo.auto.runtime

import android.app.ActivityManager
import android.graphics.BitmapFactory
import com.dordevo.auto.runtime.module.ui.window.JsWindowActivity
import com.dordevo.auto.runtime.module.ui.window.JsWindowModule
import com.dordevo.auto.util.Paths
import com.dordevo.auto.util.Util

suspend fun MelodyRuntime.initWindow(activity: JsWindowActivity) {
    val label = context.scriptInfo.name
    val icon = with(Util) {
        with(Paths.Files.User) {
            // iconPath and toRound resolve as extension members through the nested with scopes of
            // Paths.Files.User and Util.
            BitmapFactory.decodeFile(context.scriptInfo.convertToManifest().iconPath()).toRound()
        }
    }
    activity.setTaskDescription(ActivityManager.TaskDescription(label, icon))
    this.activity = activity
    activity.lifecycle.addObserver(getModule(JsWindowModule.KEY).lifecycleObserver)
}
