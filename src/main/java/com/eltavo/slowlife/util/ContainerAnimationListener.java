/*
 * Animation listener that hides a view group when the animation it is set on ends; start and
 * repeat are ignored.
 */
package com.eltavo.slowlife.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Set by ViewAnimations.animateOut on each option's closing animation: once it has run, the
 * options container is hidden (GONE), which is the state Home checks before opening it again.
 */
class ContainerAnimationListener implements Animation.AnimationListener {

	final ViewGroup container;

	ContainerAnimationListener(ViewGroup container) {
		this.container = container;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE takes the container out of layout as well as out of sight, unlike INVISIBLE.
		container.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
