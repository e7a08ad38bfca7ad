/*
 * Forwards animation frames to the update routine for the gesture kind picked by mode: 0 click, 1
 * input, other values slide. Each call passes the internal state, the event, the draw view and the
 * animator.
 */
package com.dordevo.auto.util.ui;

import android.animation.ValueAnimator;

public final class GestureEventAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	
	public final int mode;
	public final GestureEventInternal internal;
	/**
	 * internal and event are cast on every frame, so both must match the mode's gesture kind, or
	 * the first frame throws ClassCastException.
	 */
	public final GestureEvent event;
	public final GestureDrawView view;

	public GestureEventAnimatorListener(GestureEventInternal internal, GestureEvent event, GestureDrawView view, int mode) {
		this.mode = mode;
		this.internal = internal;
		this.event = event;
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator va) {
		switch (mode) {
			case 0: {
				GestureEventInternal.Click.updateClickAnimation((GestureEventInternal.Click) internal, (GestureEvent.Click) event, view, va);
			} break;
			case 1: {
				GestureEventInternal.Input.updateInputAnimation((GestureEventInternal.Input) internal, (GestureEvent.Input) event, view, va);
			} break;
			default: {
				GestureEventInternal.Slid.updateSlideAnimation((GestureEventInternal.Slid) internal, (GestureEvent.Slide) event, view, va);
			}
		}
	}

}
