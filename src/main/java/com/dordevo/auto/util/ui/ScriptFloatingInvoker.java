/*
 * Fills a floating window's view when the floating library invokes it, picked by mode: mode 0
 * binds a hint view from a ScriptInfo and a String, and other modes wire the task queue control
 * button with its queue state. Subject and payload are cast on each call, so their types must
 * match the mode.
 */
package com.dordevo.auto.util.ui;

import android.view.View;

import com.dordevo.auto.ScriptTaskCentre;
import com.dordevo.auto.model.ScriptInfo;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public final class ScriptFloatingInvoker implements OnInvokeView {
	
	public final int mode;
	public final Object subject;
	public final Object payload;

	public ScriptFloatingInvoker(Object subject, Object payload, int mode){
		this.mode = mode;
		this.subject = subject;
		this.payload = payload;
	}
	
	@Override
	public final void invoke(View view){
		switch (mode) {
			case 0:{
				ScriptHintFloating$show$1.bindHintView((ScriptInfo) subject,
							 (String) payload,
							 view);
			} break;
			default:{
				ScriptTaskQueueControlButton$show$1.onButtonClick((ScriptTaskQueueControlButton) subject,
					     (ScriptTaskCentre.TaskQueueState) payload,
					      view);
			}
		}
	}
	
}
