package com.dordevo.auto.runtime

import java.util.concurrent.ThreadFactory

class DispatchingThreadFactory(val target: Any, val kind: Int) : ThreadFactory {

	/**
	 * target must match kind: 0 MelodyRuntime, 1 String, otherwise DownloadDispatcher.
	 */
	override fun newThread(runnable: Runnable): Thread = when (kind) {
		0 -> MelodyRuntime.newScriptMainThread(target as MelodyRuntime, runnable)
		// A thread named by target, as exoplayer's Util.newSingleThreadExecutor makes them
		1 -> Thread(runnable, target as String)
		// A download worker thread of the dispatcher's executor
		else -> Thread(runnable, "Download_Dispatcher")
	}
}
