/*
 * Keeps one FragmentTransaction open across a ViewPager update pass: instantiateItem and
 * destroyItem record adds, attaches and detaches in it, and finishUpdate commits it and runs it at
 * once. setPrimaryItem moves the menu and user-visible flags from the old page to the new one,
 * tracked in currentPrimaryItem. Fragment changes made by the item calls take effect only when
 * finishUpdate runs.
 */
package com.eltavo.slowlife.android.v13;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter whose pages are framework android.app.Fragment instances. A page's fragment stays
 * in the FragmentManager under a tag made of the pager id and the position: a page leaving the
 * pager is detached, and coming back it is attached again instead of asking getItem for a new
 * one. Only the primary page has its menu and user-visible hint on.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	/**
	 * Null between passes; opened lazily by instantiateItem or destroyItem, whichever comes first,
	 * and cleared in finishUpdate.
	 */
	private FragmentTransaction curTransaction;
	private Fragment currentPrimaryItem;

	public FragmentPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	/** The fragment for a position not shown before. */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		// The tag depends on the container id, e.g. container 7 at position 2 gives "pager:7:2",
		// so two pagers with different ids in one manager never share fragments.
		String name = makeFragmentName(container.getId(), position);
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			curTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			curTransaction.add(container.getId(), fragment, name);
		}
		// New or reattached pages start hidden; only setPrimaryItem turns the flags on, so an
		// off-screen neighbour adds no menu items.
		if (fragment != currentPrimaryItem) {
			FragmentMenuHelper.setMenuVisible(fragment, false);
			FragmentHintHelper.setUserVisibleHint(fragment, false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment and its tag in the manager while its view is torn down,
		// which is how instantiateItem finds it again.
		curTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				FragmentMenuHelper.setMenuVisible(currentPrimaryItem, false);
				FragmentHintHelper.setUserVisibleHint(currentPrimaryItem, false);
			}
			if (fragment != null) {
				FragmentMenuHelper.setMenuVisible(fragment, true);
				FragmentHintHelper.setUserVisibleHint(fragment, true);
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			curTransaction.commitAllowingStateLoss();
			curTransaction = null;
			// Runs the commit at once instead of later, so the fragments' views exist when the
			// pager next calls isViewFromObject.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private static String makeFragmentName(int viewId, int position) {
		return "pager:" + viewId + ":" + position;
	}
}
