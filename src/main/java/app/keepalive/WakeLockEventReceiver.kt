package app.keepalive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dordevo.call_center.service.WakeLockHolderWorker

/** Screen off: WakeLockHolderWorker holds the CPU awake; screen on: it lets the lock go. */
class WakeLockEventReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> WakeLockHolderWorker.isRelease = false
            Intent.ACTION_SCREEN_ON -> {
                WakeLockHolderWorker.isRelease = true
                if (WakeLockHolderWorker.wakeLock.isHeld) WakeLockHolderWorker.wakeLock.release()
            }
        }
    }
}
