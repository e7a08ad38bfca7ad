/*
 * Sends clicks to one of three handlers on the window activity, picked by the mode set at
 * construction: 0 goes back, 1 opens more, and every other value closes.
 */
package com.dordevo.auto.runtime.module.ui.window;

import android.view.View;

public final class JsWindowClickListener implements View.OnClickListener {
	
	public final int mode;
	public final JsWindowActivity activity;
	
	public JsWindowClickListener(JsWindowActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0: {
				activity.onBackClick();
			} break;
			case 1: {
				activity.onMoreClick();
			} break;
			default: {
				activity.onCloseClick();
			}
		}
	}

}
