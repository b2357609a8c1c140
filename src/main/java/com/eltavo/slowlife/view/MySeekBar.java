/*
 * Horizontal progress bar driven by one self-reposting runnable. startProgress resets and starts
 * it and dismiss cancels it, so the two calls bracket a request.
 */
package com.eltavo.slowlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Thin progress bar across the top of a screen while a request runs. It is hidden until
 * startProgress(); the bar then creeps towards CREEP_LIMIT and dismiss() fills and hides it.
 */
public class MySeekBar extends ProgressBar {

	private static final int CREEP_LIMIT = 90;
	private static final int STEP_DELAY = 50;

	/** Each step covers a tenth of what is left below CREEP_LIMIT, so the bar slows down. */
	private final Runnable creep = new Runnable() {
		@Override
		public void run() {
			int progress = getProgress();
			if (progress < CREEP_LIMIT) {
				// From 0 the steps run 0, 9, 17, 24 and so on. Near the limit the step floors at
				// 1, and since a step never exceeds what is left, progress stops at exactly 90.
				setProgress(progress + Math.max(1, (CREEP_LIMIT - progress) / 10));
				postDelayed(this, STEP_DELAY);
			}
		}
	};

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
		setVisibility(View.GONE);
	}

	/** Shows the bar from 0. */
	public void startProgress() {
		removeCallbacks(creep);
		setProgress(0);
		setVisibility(View.VISIBLE);
		post(creep);
	}

	/** Fills the bar and hides it. */
	public void dismiss() {
		removeCallbacks(creep);
		setProgress(getMax());
		setVisibility(View.GONE);
	}
}
