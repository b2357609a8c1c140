/*
 * Animates every child of a ViewGroup into or out of a position anchored on a root view, combining
 * a scale and a slide whose offsets come from the root's size and bottom margin. Both methods
 * require the root and every child to have MarginLayoutParams. The root needs to have been laid
 * out so that its width and height are non-zero.
 */
package com.eltavo.slowlife.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 过渡动画平滑
 */
public class ViewAnimations {
	public static void animateIn(ViewGroup vg, View root) {
		// No ViewGroup, no animation
		if (null == vg) {
			return;
		}
		int count = vg.getChildCount();
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) root
				.getLayoutParams();

		int bottomMargin = marginLayoutParams.bottomMargin;
		int mainButtonWidth = root.getWidth();
		int mainButtonHeight = root.getHeight();
		for (int i = 0; i < count; ++i) {
			View v = vg.getChildAt(i);
			AnimationSet set = new AnimationSet(true);

			Animation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 1f);
			set.addAnimation(scale);

			MarginLayoutParams layoutParams = (MarginLayoutParams) v.getLayoutParams();

			// Each child starts one root-width to the right, and vertically offset by its own
			// bottom margin minus the root's bottom margin and half the root height, then slides
			// home; for example, margins 300 and 40 with root height 100 give a start offset of
			// 210.
			Animation translate = new TranslateAnimation(mainButtonWidth, 0, layoutParams.bottomMargin - bottomMargin - mainButtonHeight / 2, 0);
			set.addAnimation(translate);

			set.setInterpolator(new OvershootInterpolator(2));
			set.setDuration(200);
			set.setStartOffset(50);
			set.setFillAfter(true);
			v.startAnimation(set);
		}
	}

	public static void animateOut(ViewGroup vg, final View root) {
		if (null == vg) {
			return;
		}
		int count = vg.getChildCount();
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) root
				.getLayoutParams();
		int bottomMargin = marginLayoutParams.bottomMargin;
		int mainButtonWidth = root.getWidth();
		int mainButtonHeight = root.getHeight();
		for (int i = 0; i < count; ++i) {
			View v = vg.getChildAt(i);

			AnimationSet set = new AnimationSet(true);

			Animation scale = new ScaleAnimation(1f, 0f, 1f, 0f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 1.2f);

			set.addAnimation(scale);

			MarginLayoutParams layoutParams = (MarginLayoutParams) v.getLayoutParams();
			Animation translate = new TranslateAnimation(0, mainButtonWidth, 0,
					layoutParams.bottomMargin - bottomMargin - mainButtonHeight / 2);
			set.addAnimation(translate);

			set.setDuration(200);
			set.setFillAfter(true);
			// Children leave 20 ms apart by index, while in animateIn they all start together
			// after 50 ms.
			set.setStartOffset(i * 20);
			v.startAnimation(set);
			set.setAnimationListener(new ContainerAnimationListener(vg));
		}
	}
}
