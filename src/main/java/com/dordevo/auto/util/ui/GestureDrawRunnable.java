/*
 * Runnable that drives one step of a gesture's drawing on a GestureDrawView: mode 0 stops the
 * event, mode 1 clears it, and other modes start it, each through a static GestureDrawView method.
 */
package com.dordevo.auto.util.ui;

public final class GestureDrawRunnable implements Runnable {
	
	public final int mode;
	public final GestureEvent event;
	public final GestureDrawView view;
	
	public GestureDrawRunnable(GestureEvent event, GestureDrawView view, int mode) {
		this.mode = mode;
		this.event = event;
		this.view = view;
	}
	
	@Override
	public final void run() {
		switch (mode) {
		case 0: {
			GestureDrawView.stopEvent(event, view);
		} break;
		case 1: {
			GestureDrawView.clearEvent(event, view);
		} break;
		default: {
			GestureDrawView.startEvent(event, view);
		}
	}
	}

}
