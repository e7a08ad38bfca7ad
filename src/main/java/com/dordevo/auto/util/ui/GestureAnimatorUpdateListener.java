/*
 * Forwards every frame of a ValueAnimator to an update routine picked by the mode given at
 * construction, passing the animator along. The untyped target is cast on each frame, so it must
 * have the type that mode expects.
 */
package com.dordevo.auto.util.ui;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;

public final class GestureAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	public final int mode;
	/**
	 * Mode 0 needs a GestureEventInternal, mode 1 a ClippableRoundedCornerLayout, and every other
	 * mode a DrawerLayout; a mismatch throws ClassCastException on the first frame.
	 */
	public final Object target;
	
	public GestureAnimatorUpdateListener(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		switch (mode) {
			case 0: {
				GestureEventInternal.updateCompletingProcess((GestureEventInternal) target, animation);
			} break;
			case 1: {
				MaterialMainContainerBackHelper.a((ClippableRoundedCornerLayout) target, animation);
			} break;
			default: {
				DrawerLayoutUtils.a((DrawerLayout) target, animation);
			}
		}
	}

}
