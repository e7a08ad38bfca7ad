package app.keepalive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The keep-alive notification's tap ("cmi.intent.action.Foreground"): brings the app's task to the front. */
class TaskFrontReceiver(private val service: Context) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val launch = service.packageManager.getLaunchIntentForPackage(service.packageName) ?: return
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        service.startActivity(launch)
    }
}
