/*
 * Drives both effects from onTouchEvent. Moves grow the header's height or the footer's bottom
 * margin. A release either starts a refresh or a load, and animates the size back with a shared
 * Scroller that computeScroll applies frame by frame. The refreshing and loading flags block
 * repeat starts until the stop methods clear them. Touches still reach ListView afterwards, so
 * normal scrolling keeps working.
 */
package com.l.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.l.comm.listener.OnRefreshListener;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling the header down past its
 * height and releasing calls onRefresh; pulling the footer up past LOAD_DISTANCE_DP, or clicking
 * it, calls onLoadMore. Each stays busy until stopRefresh / stopLoadMore.
 * The header is list position 0, so rows start at position 1.
 */
public class LPullListView extends ListView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** Finger travel per pixel of header or footer growth. */
	private static final float DRAG_RATE = 1.8f;
	private static final int SCROLL_DURATION = 300;
	private static final int HEADER_HEIGHT_DP = 60;
	private static final int LOAD_DISTANCE_DP = 50;

	private OnRefreshListener pullListener;
	private final Scroller scroller;
	/** True while the scroller brings back the header, false for the footer. */
	private boolean scrollBackHeader;
	/**
	 * -1 means no gesture is in progress. A move that arrives while it is set starts measuring
	 * from itself, so its first delta is 0.
	 */
	private float lastY = -1;

	private final LinearLayout headerView;
	private final LinearLayout headerContent;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final int headerHeight;
	private boolean refreshEnabled = true;
	private boolean refreshing;

	private final LinearLayout footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private final int loadDistance;
	private boolean loadEnabled;
	private boolean loading;

	public LPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		headerHeight = dp(HEADER_HEIGHT_DP);
		loadDistance = dp(LOAD_DISTANCE_DP);

		// headerView's height is the pulled distance; its content sits at its bottom. It lies in a
		// list row of its own, as ListView would measure a row 0 high to its content's full height.
		LinearLayout headerRow = new LinearLayout(context);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.BOTTOM);
		headerRow.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerHint = new TextView(context);
		headerContent.addView(headerProgress);
		headerContent.addView(headerHint);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, headerHeight));
		// Passing false for isSelectable keeps the header row from being selected or item-clicked.
		addHeaderView(headerRow, null, false);
		setHeaderState(STATE_NORMAL);

		LinearLayout footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, dp(10), 0, dp(10));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerHint = new TextView(context);
		footerContent.addView(footerProgress);
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The click goes through startLoadMore, which ignores it while load-more is disabled or
		// already running.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		setFooterState(STATE_NORMAL);
		// Load-more starts off until a caller enables it.
		footerContent.setVisibility(View.GONE);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setOnPullListener(OnRefreshListener listener) {
		pullListener = listener;
	}

	/** Turns pull-to-refresh on or off; off hides the header. */
	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** Turns load-more on or off; off hides the footer and ends a running load. */
	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		// Forcing loading off here means a load still in flight no longer blocks a new one once
		// load-more is re-enabled.
		loading = false;
		setFooterState(STATE_NORMAL);
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			setFooterMargin(0);
		}
	}

	/** Ends a refresh: the header slides away. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(STATE_NORMAL);
			// With refreshing already cleared, resetHeaderHeight slides the header to 0 rather
			// than to its full height.
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer shows its normal hint again. */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void setHeaderState(int state) {
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			headerHint.setText("正在加载...");
		} else if (state == STATE_READY) {
			headerHint.setText("松开刷新数据");
		} else {
			headerHint.setText("下拉刷新");
		}
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			footerHint.setText("正在加载...");
		} else if (state == STATE_READY) {
			footerHint.setText("松开载入更多");
		} else {
			footerHint.setText("查看更多");
		}
	}

	private int getVisibleHeight() {
		// Reads the height last set on the layout params, so a value set during a move is seen at
		// once, before any layout pass.
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		// The flag is set before the listener runs, so a listener that finishes at once and calls
		// stopRefresh clears it correctly; startLoadMore follows the same order.
		refreshing = true;
		setHeaderState(STATE_LOADING);
		pullListener.onRefresh();
	}

	private void startLoadMore() {
		if (!loadEnabled || loading) {
			return;
		}
		loading = true;
		setFooterState(STATE_LOADING);
		pullListener.onLoadMore();
	}

	/** Slides the header back: to its full height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// Nothing is done when the header is already hidden, or while refreshing if it is no
		// taller than its full height. With a 180-px header, a refresh started from a 250-px pull
		// slides from 250 to 180; a header pushed back to 100 during the refresh stays at 100.
		if (height == 0 || (refreshing && height <= headerHeight)) {
			return;
		}
		int finalHeight = refreshing ? headerHeight : 0;
		// One Scroller serves both header and footer, so this flag tells computeScroll which of
		// the two the current run belongs to.
		scrollBackHeader = true;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterMargin() {
		int margin = getFooterMargin();
		if (margin > 0) {
			scrollBackHeader = false;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This switch uses getAction rather than getActionMasked. Secondary-pointer events
		// therefore carry index bits and fall into the default branch, along with up and cancel.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only while the first row is in view, and only if it is already open
			// or the finger moves down. The footer branch mirrors this at the last row with an
			// upward move.
			if (refreshEnabled && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// DRAG_RATE damps the pull: a 90-px finger move adds 50 px to the header (90 /
				// 1.8).
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / DRAG_RATE));
				if (!refreshing) {
					setHeaderState(getVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
				}
				setSelection(0);
			} else if (loadEnabled && !loading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// Subtracting an upward, negative delta grows the margin: a move of -36 px adds 20
				// px.
				setFooterMargin(getFooterMargin() - (int) (deltaY / DRAG_RATE));
				setFooterState(getFooterMargin() > loadDistance ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// Finger lifted or gesture cancelled.
			lastY = -1;
			// Header and footer are each settled only when their end of the list is in view. A
			// release past the full header height starts a refresh, and the header is then slid
			// back to that height.
			if (getFirstVisiblePosition() == 0) {
				if (refreshEnabled && !refreshing && getVisibleHeight() > headerHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// A margin past loadDistance starts a load; either way, the margin then animates
				// back to 0.
				if (getFooterMargin() > loadDistance) {
					startLoadMore();
				}
				resetFooterMargin();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true until the 300-ms run ends. Each call applies the current
		// value, and postInvalidate asks for another frame, which calls this again.
		if (scroller.computeScrollOffset()) {
			if (scrollBackHeader) {
				setVisibleHeight(scroller.getCurrY());
			} else {
				setFooterMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
