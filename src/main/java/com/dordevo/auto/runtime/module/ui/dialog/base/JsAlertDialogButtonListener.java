package com.dordevo.auto.runtime.module.ui.dialog.base;

import android.view.View;

import com.dordevo.auto.runtime.MelodyRuntimeKt;
import com.dordevo.auto.runtime.module.V8Extension;
import com.eclipsesource.v8.V8Function;

import kotlin.Unit;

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
		// Mode 0 is the negative button and 1 the neutral one; any other value, not only 2, is the
		// positive one. Each runs its script callback the same way: async on the runtime, with the
		// dialog object as the only argument.
		if (function == null) return;
		MelodyRuntimeKt.async(dialog.getMelodyRuntime(), continuation -> {
			function.call(null, V8Extension.INSTANCE.arrayOf(dialog.getRuntime(), dialog.getMV8Object()));
			return Unit.INSTANCE;
		});
	}
	
}
