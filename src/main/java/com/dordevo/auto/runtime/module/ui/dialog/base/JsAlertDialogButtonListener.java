package com.dordevo.auto.runtime.module.ui.dialog.base;

import android.view.View;

import com.eclipsesource.v8.V8Function;

public final class JsAlertDialogButtonListener implements View.OnClickListener {
	
	public final int mode;
	public final V8Function function;
	public final JsAlertDialog dialog;
	
	public JsAlertDialogButtonListener(V8Function function, JsAlertDialog dialog, int mode) {
		this.mode = mode;
		this.function = function;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Mode 0 runs the negative-button handler and 1 the neutral one. Any other value, not only
		// 2, runs the positive-button handler.
		switch (mode) {
			case 0: {
				JsAlertDialog$setNegativeButton$1.onButtonClick(function, dialog, v);
			} break;
			case 1: {
				JsAlertDialog$setNeutralButton$1.onButtonClick(function, dialog, v);
			} break;
			default: {
				JsAlertDialog$setPositiveButton$1.onButtonClick(function, dialog, v);
			}
		}
	}
	
}
