package com.dordevo.auto.runtime

import com.google.android.exoplayer2.util.Util
import download.DownloadDispatcher
import java.util.concurrent.ThreadFactory

class DispatchingThreadFactory(val target: Any, val kind: Int) : ThreadFactory {

	/**
	 * target must match kind: 0 MelodyRuntime, 1 String, otherwise DownloadDispatcher.
	 */
	override fun newThread(runnable: Runnable): Thread = when (kind) {
		0 -> MelodyRuntime.newScriptMainThread(target as MelodyRuntime, runnable)
		1 -> Util.a(target as String, runnable)
		else -> Thread(androidx.constraintlayout.motion.widget.a_2(target as DownloadDispatcher, runnable, 19))
	}
}
