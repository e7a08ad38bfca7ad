/*
 * Routes view clicks by the mode fixed at construction: mode 0 hands the clicked view to
 * ImeService.onSwitchButtonClick, and every other mode logs a message and stops the script task
 * queue.
 */
package com.dordevo.auto.runtime.module.ime;

import android.view.View;

import com.dordevo.auto.core.MelodyCore;
import com.dordevo.auto.util.LsLog;

public final class ImeViewClickListener implements View.OnClickListener {
	
	public final int mode;

	public ImeViewClickListener(int mode) {
		this.mode = mode;
	}
	
	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0: {
				ImeService.onSwitchButtonClick(v);
			} break;
			default: {
				// the task queue button's stop click
				LsLog.INSTANCE.i("悬浮窗停止任务队列");
				MelodyCore.getScriptTaskCentre().stopTaskQueue(-1);
			}
		}
	}

}
