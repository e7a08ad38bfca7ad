/*
 * Passes each layout change of the observed view, with its new and old edges, to the static
 * GestureDrawView.onLayoutChanged, along with the draw view held here.
 */
package com.dordevo.auto.util.ui;

import android.view.View;

public final class GestureDrawLayoutListener implements View.OnLayoutChangeListener {
	
	public final int mode;
	/**
	 * Passed to onLayoutChanged as the first argument, ahead of the view v that reported the
	 * change.
	 */
	public final GestureDrawView view;
	
	public GestureDrawLayoutListener(GestureDrawView view, int mode) {
		this.mode = mode;
		this.view = view;
	}
	
	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		switch (mode) {
			case 0: {
				GestureDrawView.onLayoutChanged(view, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
			} break;
			default: {
				GestureDrawView.onLayoutChanged(view, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
			} break;
		}
	}

}
